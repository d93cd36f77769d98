/*
 * Shows history orders parsed from the static historyData JSON, and lets new orders be pushed to
 * the top through addOrder. The view is built and parsed once in onCreateView. Pull-to-refresh and
 * load-more set loadMode and start worker threads, while addOrder reports through a
 * HistoryOrderHandler. Each order takes its page number from ProductListFragment.productInfo, so
 * orders for products not listed there get none.
 */
package com.rh.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rh.app.activity.MainActivity;
import com.rh.app.adapter.HistoryOrderAdapter;
import com.rh.app.model.ReportEntry;
import com.rh.app.yuding.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOrderFragment extends Fragment implements RefreshLoadListener {
	
	public static String historyData = null;
	private View 		rootView;
	DragListView		listView;
	List 				orders;
	private HistoryOrderAdapter adapter;
	HistoryOrderHandler		handler = new HistoryOrderHandler(this);	
	public static HistoryOrderFragment instance;

	int					defaultPageSize = 50;
	int					pageSize = defaultPageSize;
	/**
	 * With the defaults totalRows minus pageSize is 0, so showOrders selects the first row.
	 */
	int 				totalRows = pageSize;
	int					loadMode;
	
	private void startRefresh() {
		 new HistoryOrderRefreshThread(this).start();
	}
	
    private void startLoadMore() {
  		 new HistoryOrderPageLoadThread(this).start();
  	}
	 
	/**
	 * A new adapter is built on every call; e.g. totalRows 100 and pageSize 50 scroll to row 50.
	 */
	final void showOrders() {	
		adapter = new HistoryOrderAdapter(getActivity(), orders);
	    listView.setAdapter(adapter);
	    listView.setSelection(totalRows - pageSize);
	    MainActivity.instance.setTabTitle(3, "历史订单", orders.size());
	}
	

	/**
	 * Row order is kept; a row missing any field throws, so no partial list is returned.
	 */
	List parseOrders(String rawData) throws JSONException {
		ArrayList newOrders = new ArrayList();
		JSONArray jsonArray = (new JSONObject(rawData)).getJSONArray("rows");
		final int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject o = jsonArray.getJSONObject(i);
			newOrders.add(parseOrder(o));
		}
		return newOrders;
	}

	private ReportEntry parseOrder(JSONObject o) throws JSONException {
		ReportEntry order = new ReportEntry();

		order.setSortOrder(o.getInt("orderId"));
		order.setQuantity(o.getInt("parentId"));
		order.setName(o.getString("productName"));
		order.setVisible(o.getBoolean("isBuy"));
		order.setWidth(o.getDouble("openPrice"));
		order.setHeight(o.getDouble("closePrice"));
		order.setStatus(o.getInt("closeLots"));
		order.setAvgValue(o.getDouble("rollover"));
		order.setThreshold(o.getDouble("profit"));
		order.setCreatedAt(o.getLong("dateOpen"));
		order.setUpdatedAt(o.getLong("dateClose"));
		order.setMinValue(o.getDouble("takeProfitPrice"));
		order.setMaxValue(o.getDouble("stopLossPrice"));
		order.setRatio(o.getDouble("commission"));
		// productInfo values are digits and spread joined by a comma, so the digits become the
		// page number; an unknown product id leaves it unset.
		String info =  (String)ProductListFragment.productInfo.get(o.getInt("productId"));
		if(null != info) {
			order.setPageNumber(Integer.parseInt(info.split(",")[0]));
		}
		
		return order;
	}
	
	private void setupList(){
		try {
			if (historyData != null) {
				orders = parseOrders(historyData);
				showOrders();
			}
			else {
				Toast.makeText(getActivity(), "获取历史订单失败", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "获取历史订单失败", Toast.LENGTH_LONG).show();
		}
		// Listeners are attached after the try, so refresh stays available even when the first
		// parse failed.
		listView.setOnItemClickListener(new HistoryOrderClickListener(this));
		listView.setOnRefreshListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.historyorder_fragment, null);
			listView = (DragListView) rootView.findViewById(R.id.historyOrder_list);
			setupList();
		}

		// A View can have only one parent, so the cached view is detached from its old container
		// before reuse.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	public void addOrder(JSONObject o){
		try {
			// Index 0 puts the newest order first; if parsing throws, orders is left unchanged and
			// message 1 is sent instead.
			orders.add(0, parseOrder(o));
			handler.sendEmptyMessage(2);
		} catch (Exception err) {
			err.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onRefresh() {
		// Set before start(), so the new thread already sees the mode.
		loadMode = 1;
		startRefresh();
	}

	@Override
	public void onLoadMore() {
		loadMode = 2;
		startLoadMore();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		instance = this;
		MainActivity.instance.selectTab(4);
	}
	
	@Override
	public void onDestroy(){
		// Cleared so the static reference doesn't outlive the fragment.
		instance = null;
		super.onDestroy();
	}
}
