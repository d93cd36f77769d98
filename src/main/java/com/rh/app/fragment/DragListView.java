/*
 * Adds a pull-down refresh header and a tap-to-load-more footer to a ListView, both inflated and
 * attached in init. Touch events go from onTouchEvent to onTouchDown, onTouchMove and onTouchUp.
 * These read firstVisibleItem, kept current by onScroll, to decide whether a pull may start, then
 * slide the hidden header by changing its top padding and step pullState through normal, pull,
 * release and loading. setPullState and setLoadState are the only places that make the header and
 * footer widgets match a state. A release past the threshold calls the listener's onRefresh and
 * leaves the header loading until resetHeader runs; the footer calls onLoadMore and waits for
 * setLoadFinished.
 */
package com.rh.app.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rh.app.yuding.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DragListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {
	
	/**
	 * Created in init with the default locale; it formats the last-updated time written when the
	 * header enters LV_LOADING.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * 顶部头部布局
	 */
	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * 尾部布局
	 */
	private View footerView;
	private View loadMoreView;
	private TextView loadMoreTextView;
	private View loadingLayout;

	private int headWidth;
	/**
	 * Header size measured before layout; headHeight is both the negative top padding that hides
	 * the header and the drag offset that switches to release-to-refresh.
	 */
	private int headHeight;
	/**
	 * Starts at -1, so no pull can begin until onScroll has reported that the first row is
	 * position 0.
	 */
	private int firstVisibleItem = -1;
	/**
	 * Y position where the current pull began; onTouchMove measures its offsets from here.
	 */
	private int touchStartY;
	private int currentY;
	/**
	 * Stays true from the start of a pull at the top of the list until the finger lifts, so
	 * touchStartY is not reset during the gesture.
	 */
	private boolean pullStarted = false;
	/**
	 * Cleared when a pull is pushed back above its start point, so onTouchEvent swallows the rest
	 * of that gesture instead of scrolling; restored on touch up.
	 */
	private boolean scrollerEnabled = true;
	
	/**
	 * 动画效果
	 */
	private Animation flipUpAnimation;
	private Animation flipDownAnimation;
	
	private PullState pullState = PullState.LV_NORMAL; // 下拉刷新状态
	private LoadState loadState = LoadState.LV_NORMAL;// 上拉加载更多状态
	
	// 从松开刷新退回下拉刷新时，需要播放箭头回转动画
	private boolean pendingRefresh = false;
	private RefreshLoadListener refreshListener;

	public DragListView(Context context) {
		super(context, null);
		init(context);
	}

	public DragListView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	/**
	 * 测量View大小
	 * 
	 * @param view
	 */
	private void measureView(View view) {
		// The header is not laid out yet, so it is measured by hand to make getMeasuredHeight
		// usable in initHeader; without layout params it defaults to full width and wrap-content
		// height.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int height = params.height;
		int heightSpec;
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		// Only a fixed positive height is measured exactly; wrap-content and match-parent are
		// non-positive constants, so they leave the height unspecified and the view reports its
		// natural height.
		if (height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthSpec, heightSpec);
	}
	
	/**
	 * 设置上拉更多状态
	 * @param newState
	 */
	private void setLoadState(LoadState newState) {
		// Only footer widgets change: LV_LOADING shows the loading layout and hides the text,
		// while LV_NORMAL and LV_OVER show the text with different wording.
		switch (newState) {
		case LV_NORMAL:
			loadingLayout.setVisibility(View.GONE);
			loadMoreTextView.setVisibility(View.VISIBLE);
			loadMoreTextView.setText("查看更多");
			break;
		case LV_LOADING:
			loadingLayout.setVisibility(View.VISIBLE);
			loadMoreTextView.setVisibility(View.GONE);
			break;
		case LV_OVER:
			loadingLayout.setVisibility(View.GONE);
			loadMoreTextView.setVisibility(View.VISIBLE);
			loadMoreTextView.setText("加载完毕");
			break;
		}
		// onClick checks this recorded state, so a footer click is honoured only in LV_NORMAL.
		loadState = newState;
	}
	
	/**
	 * 设置头部布局状体
	 * @param newState
	 */
	private void setPullState(PullState newState) {
		switch (newState) {
		case LV_NORMAL:
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.arrow);
			break;
		case LV_PULL_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText("下拉刷新");
			arrowImageView.clearAnimation();
			// pendingRefresh is set only when onTouchMove steps back from release to pull, so
			// flipDownAnimation plays on that transition and not on the first pull.
			if (pendingRefresh) {
				pendingRefresh = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(flipDownAnimation);
			}
			break;
		case LV_RELEASE_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText("松开刷新");
			arrowImageView.clearAnimation();
			// fillAfter keeps the arrow turned after the 250 ms rotation until clearAnimation or
			// another animation replaces it.
			arrowImageView.startAnimation(flipUpAnimation);
			break;
		case LV_LOADING:
			Log.e("!!!!!!!!!!!", "convert to IListViewState.LVS_LOADING");
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			// The time is stamped when refreshing starts, because this branch runs on entry to
			// LV_LOADING.
			lastUpdatedTextView.setText("最近更新: "
					+ dateFormat.format(new Date())); // 更新时间
			break;
		}
		pullState = newState;
	}
	/**
	 * 初始化动画
	 */
	private void initAnimations() {
		// Both rotations pivot on the arrow's own centre and are exact inverses, turning the arrow
		// between 0 and -180 degrees.
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);
	}
	
	/**
	 * 调用接口中的方法
	 */
	private void notifyRefreshListener() {
		// With no listener, a release still moves the header into LV_LOADING, but nobody is asked
		// to refresh.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	
	private void initFooter(Context context) {
		// Only load_more_view is the click target, not the whole footer; its clicks go to this
		// list's onClick.
		footerView = LayoutInflater.from(context).inflate(R.layout.footer, null);
		loadMoreView = footerView.findViewById(R.id.load_more_view);
		loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_tv);
		loadingLayout = footerView.findViewById(R.id.loading_layout);
		loadMoreView.setOnClickListener(this);
		addFooterView(footerView);
	}
	
	/**
	 * 重置头部布局，隐藏头部
	 */
	public void resetHeader() {
		// Public so the owner can end a refresh. It is the only shown way out of LV_LOADING, and
		// it both hides the header and restores the arrow.
		headView.setPadding(0, -1 * headHeight, 0, 0);
		setPullState(PullState.LV_NORMAL);
	}
	
	/**
	 * 初始化
	 */
	public void init(Context context) {
		// initHeader must run before any touch handling, because the touch methods read headView,
		// headHeight and the animations it creates; the list is its own scroll listener so that
		// firstVisibleItem stays current.
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
		initHeader(context);
		initFooter(context);
		setOnScrollListener(this);
	}

	/**
	 * 按下屏幕
	 * @param event
	 */
	void onTouchDown(MotionEvent event) {
		// A down event starts a pull only when the first row is at the top; otherwise onTouchMove
		// can still start one once the list reaches the top during the gesture.
		if (!pullStarted && firstVisibleItem == 0) {
			touchStartY = (int) event.getY();
			pullStarted = true;
		}

	}	
	
	/**
	 * 设置上啦更多状态 
	 * @param loadFinished true 加载完毕，否则为查看更多
	 */
	public void setLoadFinished(boolean loadFinished) {
		if (loadFinished) {
			setLoadState(LoadState.LV_OVER);
		} else {
			setLoadState(LoadState.LV_NORMAL);
		}
	}
	
	/**
	 * 初始化头部布局
	 * @param context
	 */
	public void initHeader(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(60);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		measureView(headView);
		headWidth = headView.getMeasuredWidth();
		headHeight = headView.getMeasuredHeight();
		// Added as not selectable, so the header cannot be chosen as a list item.
		addHeaderView(headView, null, false);
		// A top padding of minus the full height pushes the header content out of view;
		// onTouchMove reveals it by raising the padding toward zero.
		headView.setPadding(0, -1 * headHeight, 0, 0);
		initAnimations();
	}
	
	/**
	 * 在屏幕上滑动
	 * @param event
	 */
	void onTouchMove(MotionEvent event) {
		currentY = (int) event.getY();
		if (!pullStarted && firstVisibleItem == 0) {
			touchStartY = (int) event.getY();
			pullStarted = true;
		}
		if (pullStarted && pullState != PullState.LV_LOADING) {
			// Halving the finger travel adds drag resistance. With headHeight 80, a 200 px move
			// gives offset 100 and padding 20, and since 100 > 80 the state becomes release; a 120
			// px move gives 60 and padding -20, so it stays in pull.
			int offset = (currentY - touchStartY) / 2;
			switch (pullState) {
			case LV_NORMAL:
				if (offset > 0) {
					headView.setPadding(0, offset - headHeight, 0, 0);//距离顶部布局
					setPullState(PullState.LV_PULL_REFRESH);
				}
				break;
			case LV_PULL_REFRESH:
				// setSelection(0) keeps the list pinned to its first row while the header is
				// dragged.
				setSelection(0);
				headView.setPadding(0, offset - headHeight, 0, 0);//距离顶部布局
				if (offset < 0) {
					// Dragging back above the start point ends the pull, and onTouchEvent then
					// consumes the rest of the gesture.
					scrollerEnabled = false;
					setPullState(PullState.LV_NORMAL);
					Log.e("jj", "isScroller="+scrollerEnabled);
				} else if (offset > headHeight) {
					setPullState(PullState.LV_RELEASE_REFRESH);
				}
				break;
			case LV_RELEASE_REFRESH:
				setSelection(0);
				headView.setPadding(0, offset - headHeight, 0, 0);//距离顶部布局
				// Moving back into the range 0..headHeight returns to pull and marks the arrow to
				// flip back down; moving above the start point drops straight to normal.
				if (offset >= 0 && offset <= headHeight) {
					pendingRefresh = true;
					setPullState(PullState.LV_PULL_REFRESH);
				} else if (offset < 0) {
					setPullState(PullState.LV_NORMAL);
				}
				break;
			case LV_LOADING:
				break;
			}
		}
	}

	/**
	 * 松开屏幕
	 * @param event
	 */
	public void onTouchUp(MotionEvent event) {
		// All per-gesture flags are cleared on every up event, whatever the state, so the next
		// gesture starts fresh.
		pullStarted = false;
		scrollerEnabled = true;
		pendingRefresh = false;
		if (pullState == PullState.LV_LOADING) {
		} else {
			switch (pullState) {
			case LV_NORMAL:
				break;
			case LV_PULL_REFRESH:
				// A release before the threshold hides the header again and refreshes nothing.
				headView.setPadding(0, -1 * headHeight, 0, 0);
				setPullState(PullState.LV_NORMAL);
				break;
			case LV_RELEASE_REFRESH:
				// Zero top padding shows the whole header while the refresh runs; the state stays
				// LV_LOADING, so moves and releases are ignored until resetHeader.
				headView.setPadding(0, 0, 0, 0);
				setPullState(PullState.LV_LOADING);
				notifyRefreshListener();
				break;
			case LV_LOADING:
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture: end the pull without refreshing.
			pullStarted = false;
			scrollerEnabled = true;
			pendingRefresh = false;
			if (pullState != PullState.LV_LOADING) {
				resetHeader();
			}
			break;
		}
		// While scrollerEnabled is false, the event is reported as handled without reaching
		// ListView, so the list cannot scroll during a pushed-back pull.
		return scrollerEnabled ? super.onTouchEvent(event) : true;
	}

	/**
	 * 点击时调用
	 */
	@Override
	public void onClick(View v) {
		// Requiring LV_NORMAL blocks repeated onLoadMore calls while loading and after
		// setLoadFinished(true) has shown the end text; setLoadFinished(false) allows clicks
		// again.
		if (refreshListener != null && loadState == LoadState.LV_NORMAL) {
			setLoadState(LoadState.LV_LOADING);
			refreshListener.onLoadMore();
		}
	}
	
	/**
	 * 滑动状态改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/**
	 * 滑动时
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the first visible position is kept; the touch methods use it to allow a pull only
		// at the very top.
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * 设置接口监听对象
	 * @param listener
	 */
	public void setOnRefreshListener(RefreshLoadListener listener) {
		refreshListener = listener;
	}
}
