/*
 * Shows the user's discretionary orders in a MyListView, starting from JSON passed in the activity
 * intent. parseOrders and parseOrder map each JSON row onto an ItemDetail, and refreshOrderList
 * rebuilds the adapter from orders and updates the tab count. addOrder, removeOrder and
 * updateOrder edit orders, then post message 4 to resultHandler, or 3 on a parse failure or
 * while no list is loaded;
 * resultHandler is also registered with MainActivity.tickReceiver. onQuoteUpdate copies tick
 * prices onto matching orders, and checkPriceAlert opens a dialog, with optional sound, when the
 * price comes near an order's discretionary price.
 */
package com.rh.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rh.app.activity.DiscretionaryOrderDetailsActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.adapter.DiscretionaryOrderAdapter;
import com.rh.app.base.SysApplication;
import com.rh.app.chart.TickRecord;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.model.ItemDetail;
import com.rh.app.yuding.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscretionaryFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Static handle set in onCreate and cleared in onDestroy; it is null whenever no fragment is
	 * alive.
	 */
	public static DiscretionaryFragment instance;
	
	private SoundPool soundPool;
	private Dialog alertDialog;
	private int alertSoundId;
	/**
	 * True while an alert dialog is on screen, so showAlert never opens a second one.
	 */
	boolean alertShowing;
	/**
	 * While this is set, checkPriceAlert raises no alerts until its comparison with suppressedAt
	 * clears it.
	 */
	boolean alertSuppressed;
	Calendar suppressedAt;
	private View rootView;
	MyListView orderListView;
	private DiscretionaryOrderAdapter orderAdapter;
	/**
	 * Master list of ItemDetail orders; the adapter works on a copy built in refreshOrderList.
	 */
	List orders;
	DiscretionaryHandler resultHandler;
	

	
	/**
	 * @方法解释：刷新委托列表
	 * @返回值：
	 */
	final void refreshOrderList(){
		// Ends any pull refresh in progress before the data is replaced.
		orderListView.onRefreshComplete();
		// The adapter gets a new list holding the same ItemDetail objects. Price changes on those
		// objects therefore appear after notifyDataSetChanged, but added or removed orders appear
		// only after this method runs again.
		List list = new ArrayList<ItemDetail>();
		list.addAll(orders);
		orderAdapter=new DiscretionaryOrderAdapter(getActivity(), list );
		orderListView.setAdapter(orderAdapter);
		MainActivity.instance.setTabTitle( 2, "委托订单", orders.size());
		
	}
	
	/**
	 * @方法解释：加载委托列表
	 * @返回值：
	 */
	final void loadOrders() {
		new DiscretionaryLoadThread( this).start();
	}
	
	/**
	 * @方法解释：解析委托订单列表数据
	 * @参数：@param string
	 * @参数：@return
	 * @参数：@throws JSONException
	 * @返回值：List
	 */
	List parseOrders( String string ) throws JSONException {
		
		List list = new ArrayList();
		
		JSONObject response = new JSONObject(string );
		// Orders come from the rows array; a missing key in any row throws JSONException and
		// aborts the whole parse.
		JSONArray array = response.getJSONArray("rows");
		for (int i=0; i<array.length(); i++) {
			JSONObject itemObject = array.getJSONObject(i);
			
			ItemDetail order = parseOrder(itemObject );
			list.add( order );
		}
		
		return list;
	}
	
	/**
	 * @方法解释：处理报价信息
	 * @参数：@param tickRecord
	 * @返回值：void
	 */
	void onQuoteUpdate(TickRecord tickRecord ) {
		// Orders whose symbol matches the tick get its last price as their score; entries that are
		// not ItemDetail are skipped.
		if (orders != null) {
			for (int i=0; i<orders.size(); i++) {
				ItemDetail item;
				try{
					item = (ItemDetail) orders.get(i);
				} catch (Exception e) {
					continue;
				}
				if (item.getUrl().equals(tickRecord.getSymbol())) {
					item.setScore(tickRecord.getLastPrice());
					// if the user allows quote-based alerts, then take action
					if (MainActivity.instance.alertDiscretionaryDeal) {
						checkPriceAlert(item, tickRecord.getLastPrice() );
					}
				}
			}
			// The adapter is notified once after the loop, not once per matching order.
			orderAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * @方法解释：判断价格是否在预警范围内
	 * @参数：@param order
	 * @参数：@param lastPrice
	 * @返回值：void
	 */
	private void checkPriceAlert(ItemDetail order, double lastPrice) {
		
		if (alertSuppressed) {
			Calendar now = Calendar.getInstance();
			// The suppression is lifted once more than an hour has passed since suppressedAt.
			if (now.getTimeInMillis() - suppressedAt.getTimeInMillis() > 60 * 60 * 1000L) {
				alertSuppressed = false;
			}
		}
		
		if (!alertSuppressed) {
			// Only orders that already have a tick price, a score above zero, are checked.
			if (order.getScore() > 0.0) {
				// Relative distance between the last price and the order's discretionary price,
				// which is stored as weight. With weight 100 and last price 101 this is 0.01; with
				// an alertDiscretionaryDealPercent of 0.02 that is inside the range.
				double delta = (lastPrice  - order.getWeight()) / order.getWeight();
				if (Math.abs(delta) < MainActivity.instance.alertDiscretionaryDealPercent) {
					// The selected flag marks an order that has already alerted. An order
					// therefore alerts once on entering the range, and is re-armed only after its
					// price leaves the range.
					if (!order.isSelected()) {
						order.setSelected(true);
						showAlert( order.getLevel());
					}
				}
				else {
					order.setSelected(false);
				}
			}
		}
	}
	
	 /** 
	 *  解析单条委托订单
	 *  @param json
	 *  @return
	 *  @throws JSONException 
	 */
	private ItemDetail parseOrder( JSONObject json) throws JSONException
	{
		ItemDetail orderData = new ItemDetail();
		
		// JSON fields are mapped onto generic ItemDetail setters, and the rest of this class
		// relies on that mapping: orderId is read back with getLevel, symbol with getUrl,
		// discretionaryPrice with getWeight.
		orderData.setEnabled(json.getBoolean("isBuy"));
		orderData.setStartTime(json.getLong("dateCreate"));
		orderData.setEndTime(json.getLong("dateExpire"));
		orderData.setType(json.getInt("openLots"));
		orderData.setLevel(json.getInt("orderId"));
		orderData.setTitle(json.getString("productName"));
		orderData.setDiscount(json.getDouble("stopLossPrice"));
		orderData.setPrice(json.getDouble("takeProfitPrice"));
		orderData.setUrl(json.getString("symbol"));
		orderData.setWeight(json.getDouble("discretionaryPrice"));
		orderData.setCount(json.getInt("productId"));
		orderData.setPosition(json.getInt("minorStatus"));
		
		// productId is the key into ProductListFragment.productInfo. A found value is split on
		// commas, with the first part parsed as rank and the second as balance; with no entry,
		// both stay unset.
		String rankBalance = (String)ProductListFragment.productInfo.get(orderData.getCount());
		if (rankBalance != null) {
			String[] temp = rankBalance.split(",");
			orderData.setRank(Integer.parseInt(temp[0]));
			orderData.setBalance(Double.parseDouble(temp[1]));
		}
		
		return orderData;
	}
	
	/**
	 * @方法解释：显示预警提示框
	 * @参数：@param orderId
	 * @返回值：void
	 */
	private void showAlert( int orderId) {
		if (!alertShowing) {
			// The dialog is built on SysApplication.currentActivity rather than this fragment's
			// activity, and touching outside it does not close it.
			alertDialog = new DialogBuilder( SysApplication.currentActivity)
			.setTitle( "预警提示" )
			.setMessage( "您的<"+orderId+ ">号委托订单进入了您设置的委托开仓预警范围" )
			.setPositiveButton( "我知道了", new DismissClickListener(this))
			.setNegativeButton( "一小时内不再提示", new PositionSnoozeListener(this))
			.create();
			alertDialog.setOnKeyListener(new DismissKeyListener(this));
			alertDialog.setCanceledOnTouchOutside(false);
			// Without MainActivity.instance the dialog is built but neither shown nor marked as showing, so
			// the next alert tries again.
			if (MainActivity.instance != null) {
				if (MainActivity.instance.soundEnabled) {
					soundPool.play(alertSoundId, 1, 1, 0, 0, 1 );
				}
				alertShowing = true;
				alertDialog.show();
			}
		}
	}
	
	/**
	 * @方法解释：初始化视图
	 * @返回值：void
	 */
	private void initViews(){
		orderListView = (MyListView)rootView.findViewById(R.id.discretionary_list);
		// The initial list comes only from the discretionaryData extra; a non-zero code, missing
		// data or a parse failure shows a toast and leaves orders unassigned.
		String jsonData = getActivity().getIntent().getExtras().getString("discretionaryData");
		try{
			if (jsonData!=null && new JSONObject( jsonData ).getInt("code") == 0) {
				orders = parseOrders( jsonData );
				refreshOrderList();
			} else {
				Toast.makeText( getActivity(), "获取委托订单列表失败", Toast.LENGTH_LONG).show();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			Toast.makeText( getActivity(), "获取委托订单列表失败", Toast.LENGTH_LONG).show();
		}
		
		orderListView.setOnItemClickListener(this);
        // Listeners are set even after a failed load; setting this one enables pull-to-refresh on
        // the list.
        orderListView.setOnRefreshListener(new DiscretionaryRefreshListener(this));
	}
	
	
	@Override
	public android.view.View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// The view is inflated and initialized only once and then reused; it is detached from any
		// earlier parent first, because a view can have only one parent.
		if (rootView == null){
		rootView = inflater.inflate(R.layout.discretionary_fragment, null);
		initViews();
		}
		
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null){
			parent.removeView( rootView);
		}
		return rootView;
	}
	
	/**
	 * @方法解释：添加委托订单
	 * @参数：@param json
	 * @返回值：void
	 */
	public void addOrder( JSONObject json) {
		try {
			ItemDetail order = parseOrder(json );
			orders.add( order );
			// Success is reported to resultHandler as message 4; a parse failure sends 3 and
			// leaves orders untouched.
			resultHandler.sendEmptyMessage( 4 );
		} catch (Exception e) {
			e.printStackTrace();
			resultHandler.sendEmptyMessage( 3 );
		}
	}
	
	/**
	 * @方法解释：删除委托订单
	 * @参数：@param orderId
	 * @返回值：void
	 */
	public void removeOrder( int orderId ) {
		if (orders == null) {
			resultHandler.sendEmptyMessage( 3 );
			return;
		}
		int i = 0;
		// The index is not advanced after a removal, so consecutive orders with the same id are
		// all removed.
		while (i < orders.size()) {
			if (orderId == ((ItemDetail)orders.get( i )).getLevel()){
				orders.remove( i );
				continue;
			}
			i++;
		}
		resultHandler.sendEmptyMessage( 4 );
	}
	
	/**
	 * @方法解释：修改委托订单
	 * @参数：@param json
	 * @返回值：void
	 */
	public void updateOrder( JSONObject json) {
		try {
			ItemDetail order = parseOrder(json );
			// Orders are matched on orderId (level). Only open lots, take-profit, discretionary
			// and stop-loss prices are copied over; all other fields keep their old values.
			for (ItemDetail item : (List<ItemDetail>)orders) {
				if (order.getLevel() == item.getLevel()) {
					item.setType(order.getType());
					item.setPrice(order.getPrice());
					item.setWeight(order.getWeight());
					item.setDiscount(order.getDiscount());
					
				}
			}
			resultHandler.sendEmptyMessage( 4 );
		} catch (Exception e) {
			e.printStackTrace();
			resultHandler.sendEmptyMessage( 3 );
		}
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// SoundPool with one stream for the alert sound, which is loaded once here.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		alertSoundId = soundPool.load(getActivity(), R.raw.alert, 1);
		resultHandler = new DiscretionaryHandler(this);
		// resultHandler is created and registered for ticks here and removed in onDestroy; it must
		// exist before addOrder, removeOrder or updateOrder runs.
		MainActivity.tickReceiver.addHandler( resultHandler );
		MainActivity.instance.selectTab( 3 );
	}
	
	@Override
	public void onDestroy() {
		instance = null;
		MainActivity.tickReceiver.removeHandler(resultHandler);
		soundPool.release();
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有头部，位置需减一
		Intent intent = new Intent(getActivity(), DiscretionaryOrderDetailsActivity.class);
        intent.putExtra("discretionaryOrder", (Serializable)orders.get(position-1));
		startActivity(intent);
	}
}
