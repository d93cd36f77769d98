/*
 * Shows market news in a sorted pull-to-refresh list and keeps it current from two sources. The
 * first batch is parsed from a JSON string in the hosting activity's intent. A pull-to-refresh
 * starts NewsLoadThread, and a loop started in onCreate reads batches pushed over a ZeroMQ
 * subscriber socket. Both background paths pass parsed lists to NewsHandler, which replaces or
 * extends newsList and calls showNews on the UI thread.
 */
package com.rh.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rh.app.activity.MainActivity;
import com.rh.app.adapter.NewsAdapter;
import com.rh.app.base.AppConfig;
import com.rh.app.model.NewsItem;
import com.rh.app.util.HttpUtil;
import com.rh.app.yuding.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements Runnable {
	MyListView listView;
	List newsList;
	private NewsAdapter adapter;
	private View rootView;
	private org.zeromq.ZMQ.Socket channel = null;

	private org.zeromq.ZMQ.Context zmqContext = null;


	/**
	 * Built with the fragment, so it is bound to the constructing thread's looper. Messages from
	 * the loader and subscriber threads are handled there.
	 */
	NewsHandler handler = new NewsHandler(this);
	/**
	 * 创建时,根据intent加载新闻
	 */
	private void loadNewsFromIntent() {
		Intent it = getActivity().getIntent();
		Bundle bundle = it.getExtras();
		String newsDataStr = bundle.getString("newsDataStr");
		try {
			if (newsDataStr != null) {
				JSONObject json = new JSONObject(newsDataStr);
				int code = json.getInt("code");
				if (code != 0) {
					Toast.makeText(getActivity(), "读取新闻失败", Toast.LENGTH_LONG).show();
				} else {
					newsList = parseNews(newsDataStr);
					showNews();
				}
			} else {
				Toast.makeText(getActivity(), "读取新闻失败", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "读取新闻失败", Toast.LENGTH_LONG).show();
		}
		// 点击新闻列表，跳转到新闻详情界面
		listView.setOnItemClickListener(new NewsItemClickListener(this));
		// Both listeners are attached whether or not the intent data loaded, so a pull-to-refresh
		// can still recover from a failed first load.
		listView.setOnRefreshListener(new NewsRefreshListener(this));
	}

	final void fetchNews() {
		new NewsLoadThread(this).start();
	}

	/**
	 * Sorts newsList in place with a NewsItem used as the Comparator. It builds a new adapter on
	 * each call rather than updating the old one, and writes the item count into tab 4's title. It
	 * touches views, so it must run on the UI thread.
	 */
	final void showNews() {
		Collections.sort(newsList, new NewsItem());
		adapter = new NewsAdapter(getActivity(), newsList);
		listView.setAdapter(adapter);
		MainActivity.instance.setTabTitle(4, "市场新闻", newsList.size());
	}

	/**
	 * 解析json的新闻数据
	 * 
	 * @throws JSONException
	 */
	List parseNews(String newsData) throws JSONException {
		List news = new ArrayList();
		JSONObject json = new JSONObject(newsData);
		JSONArray array = json.getJSONArray("rows");
		int length = array.length();

		for (int i = 0; i < length; i++) { // 解析一行json的新闻数据
			JSONObject obj = array.getJSONObject(i);
			NewsItem newsModel = new NewsItem();
			newsModel.setNewsId(obj.getInt("newsId"));
			newsModel.setTimestamp(obj.getLong("date"));
			// The row's category field, not a title field, becomes the item's title.
			newsModel.setTitle(obj.getString("category"));
			newsModel.setContent(obj.getString("content"));
			// Duplicates are checked only within this one payload, using NewsItem.equals. For
			// example, three rows of which two are equal give a list of two.
			if (!news.contains(newsModel)) {
				news.add(newsModel);
			}
		}
		return news;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and filled once per fragment instance. Later calls reuse it, so the
		// intent data is not parsed again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.news_fragment, null);
			listView = (MyListView) rootView.findViewById(R.id.newList);
			loadNewsFromIntent();
		}
		// A cached view may still sit in an earlier container, and a view can have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The subscriber thread never touches newsList itself. Its batches reach newsList only
		// through handler messages, which run on the UI thread after onCreate has returned.
		new Thread(this).start();

		newsList = new ArrayList();
		MainActivity.instance.selectTab(0);
	}


	@Override
	public void run() {
		try {
			zmqContext = org.zeromq.ZMQ.context(1);
			channel = zmqContext.socket(org.zeromq.ZMQ.SUB);
			// Uses one I/O thread and subscribes to every topic. It then connects on port 34567 to
			// the live or demo host, chosen by MainActivity.realServer.
			channel.subscribe(org.zeromq.ZMQ.SUBSCRIPTION_ALL);
			if(MainActivity.realServer){
				channel.connect(AppConfig.realService + ":34567");
			}else {
				channel.connect(AppConfig.demoService + ":34567");
			}


			// recv blocks until a message arrives, so the active flag is rechecked only between
			// messages. Each message is a gzipped JSON payload in the shape parseNews reads. Any
			// exception, a parse error included, ends the loop and the thread for good.
			while (MainActivity.active) {
				String newsDataStr = HttpUtil.gunzipToString(channel.recv());
				List news = parseNews(newsDataStr);
				// the list is shared with the UI thread: it takes the news in on that thread
				handler.obtainMessage(2, news).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
