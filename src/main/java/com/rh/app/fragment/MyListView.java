/*
 * Adds a pull-to-refresh header to a ListView; the header stays inactive until
 * setOnRefreshListener or setRefreshable(true) turns it on. onTouchEvent moves an int state
 * from DONE through PULL2REFRESH and RELEASE2REFRESH to REFRESHING and slides the header by its
 * top padding. onScroll keeps firstVisibleItem current, so a pull starts only at the top.
 * updateHeader is the single place that maps the state to the header widgets. A release past the
 * threshold calls the listener's onRefresh and stays in REFRESHING until onRefreshComplete sets
 * DONE and hides the header.
 */
package com.rh.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rh.app.yuding.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 自定义ListView，实现下拉刷新
 * 
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	private static final int PULL2REFRESH = 1;// 下拉刷新
	private static final int RELEASE2REFRESH = 0;// 松开刷新
	private static final int REFRESHING = 2;// 正在刷新
	private static final int DONE = 3;// 刷新完成
	private static final int LOADING = 4;// 加载中

	private ImageView arrowImageView;//图片
	private ProgressBar progressBar;//进度
	private TextView tipsTextView;//下拉刷新
	private TextView lastUpdatedTextView;//更新时间
	private LinearLayout headerView;

	private int headerHeight;//header Height
	private int touchStartY;
	private int firstVisibleItem;//第一个可见项
	private int state;
	
	/**
	 * Set at most once per gesture, by the down event or the first move event seen at the top;
	 * cleared on up.
	 */
	private boolean touchStarted;//是否已记录按下位置
	/**
	 * Set when a pull first reaches release position; cleared by updateHeader on the way back to
	 * PULL2REFRESH and on touch up.
	 */
	private boolean pullTriggered;//已拉到松开刷新位置
	/**
	 * False by default, so onTouchEvent passes every event straight to ListView until a listener
	 * is set.
	 */
	private boolean refreshable;//是否可刷新
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
	private RefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// 初始化Header
	private void init(Context context) {
		setCacheColorHint(Color.TRANSPARENT);
		this.headerView = ((LinearLayout) View.inflate(context,
				R.layout.list_head, null));

		this.tipsTextView = ((TextView) this.headerView
				.findViewById(R.id.list_head_top_tv));
		this.lastUpdatedTextView = ((TextView) this.headerView
				.findViewById(R.id.list_head_time_tv));
		this.arrowImageView = ((ImageView) this.headerView
				.findViewById(R.id.arrow));
		this.progressBar = ((ProgressBar) this.headerView
				.findViewById(R.id.progress_bar));

		// Measured before the header is added, so headerHeight is known; padding of minus that
		// height then hides the header above the first row.
		this.measureView(headerView);
		// 获取Header的高度
		this.headerHeight = this.headerView.getMeasuredHeight();
		this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
		this.headerView.invalidate();

		this.addHeaderView(this.headerView, null, false);
		this.setOnScrollListener(this);

		// DONE is the idle state; updateHeader also uses it to hide the header.
		this.state = DONE;

		this.refreshable = false;
	}

	/* 测量header的宽度和高度 */
	private void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		// Width comes from the layout params against an unspecified parent size; height is exact
		// only for a fixed positive value, otherwise unspecified so wrap-content reports its
		// natural height.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, params.width);

		int heightSpec;
		int height = params.height;
		if (height > 0)
			heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		else
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}

	private void updateHeader(){
		switch (this.state) {
		case REFRESHING:{
			// Zero padding shows the full header while the refresh runs.
			this.headerView.setPadding(0, 0, 0, 0);
			this.tipsTextView.setText("正在刷新...");
			this.arrowImageView.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.VISIBLE);
		}	
		break;
		case RELEASE2REFRESH:{
			this.tipsTextView.setText("松开刷新");
		}
		break;
		case PULL2REFRESH:{
			if (pullTriggered) {
				this.pullTriggered = false;
				this.tipsTextView.setText("下拉刷新");
			} else{
				this.tipsTextView.setText("下拉刷新");
			}
			this.arrowImageView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
		}
		break;
		case DONE:{
			this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
			this.tipsTextView.setText("下拉刷新");
			this.arrowImageView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
		}
		break;
		default:
			break;
		}
	}
	
	/* 下来刷新接口 */
	private void notifyRefreshListener() {
		if (this.refreshListener != null)
			this.refreshListener.onRefresh();
	}

	/*
	 * 完成刷新用户界面的反馈
	 */
	public void onRefreshComplete() {
		// Callers must invoke this once they have handled onRefresh; until then the state stays
		// REFRESHING and onTouchEvent ignores pulls.
		this.state = DONE;
		this.lastUpdatedTextView.setText("最近更新 :"
				+ this.dateFormat.format(new Date()));
		this.updateHeader();
	}

	/*
	 * 滚动时记录第一个可见项
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	/*
	 * 滚动状态改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
	}
	
	/*
	 * 触碰事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With refreshing off, no state changes and the event goes straight to ListView.
		if (!this.refreshable)
			return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			if ((this.firstVisibleItem == 0) && (!this.touchStarted)) {
				this.touchStarted = true;
				this.touchStartY = ((int) event.getY());
			}
		}
		break;
		case MotionEvent.ACTION_MOVE:{
			int y = (int) event.getY();
			if (!this.touchStarted && this.firstVisibleItem == 0) {
				this.touchStarted = true;
				this.touchStartY = y;
			}
			if ((this.state != REFRESHING) && (this.touchStarted)
					&& (this.state != LOADING)) {
				// A downward move from DONE starts a pull. The checks below run in sequence, so
				// one move event can go from DONE straight to RELEASE2REFRESH.
				if (this.state == DONE && y - this.touchStartY > 0) {
					this.state = PULL2REFRESH;
				}
				if (this.state == PULL2REFRESH) {
					this.setSelection(0);
					// Dividing by 3 adds drag resistance. With headerHeight 60, a 180 px move
					// gives 60, which reaches the threshold, and the padding becomes 0; a 90 px
					// move gives 30, which stays in PULL2REFRESH with padding -30.
					if ((y - this.touchStartY) / 3 >= this.headerHeight) {
						this.state = RELEASE2REFRESH;
						this.pullTriggered = true;
						this.updateHeader();
					} else if (y - this.touchStartY <= 0) {
						this.state = DONE;
						this.updateHeader();
					}
				}
				if (this.state == RELEASE2REFRESH) {
					this.setSelection(0);
					// Moving back under the threshold while still dragged downward returns to
					// PULL2REFRESH.
					if ((y - this.touchStartY) / 3 < this.headerHeight
							&& y - this.touchStartY > 0) {
						this.state = PULL2REFRESH;
						this.updateHeader();
					} else if (y - this.touchStartY <= 0) {
						// Moved back above the start point: the pull ends.
						this.state = DONE;
						this.updateHeader();
					}
				}
				// In both drag states the padding follows the finger, so the header slides in at a
				// third of the finger's speed.
				if (this.state == PULL2REFRESH) {
					this.headerView.setPadding(0, -1 * this.headerHeight
							+ (y - this.touchStartY) / 3, 0, 0);
				}
				if (this.state == RELEASE2REFRESH) {
					this.headerView.setPadding(0,
							-1 * this.headerHeight + (y - this.touchStartY)
									/ 3, 0, 0);
				}
			}
		}
		break;
		case MotionEvent.ACTION_UP:{
			// A release during a refresh changes nothing; otherwise a pull below the threshold
			// collapses the header, and one past it starts refreshing.
			if ((this.state == REFRESHING) || (this.state == LOADING)) {
			} else {
				if (this.state == PULL2REFRESH) {
					this.state = DONE;
					this.updateHeader();
				} else if (this.state == RELEASE2REFRESH) {
					this.state = REFRESHING;
					this.updateHeader();
					this.notifyRefreshListener();
				}
			}
			this.touchStarted = false;
			this.pullTriggered = false;
		}
		break;
		default:
			break;
		}
		// Unlike the early return, handled events also reach ListView, so the list keeps its own
		// scrolling and item clicks.
		return super.onTouchEvent(event);
	}

	/*
	 * 设置下拉刷新监听，并开启刷新
	 */
	public void setOnRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
		// Setting a listener also turns refreshing on; setRefreshable can turn it off again
		// without dropping the listener.
		this.refreshable = true;
	}
	
	/*
	 * 设置是否可刷新
	 */
	public void setRefreshable(boolean isRefresh) {
		this.refreshable = isRefresh;
	}
}
