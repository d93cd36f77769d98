/*
 * Keeps a live product price list. onCreate builds the shared static maps and registers a
 * ProductHandler with the tick receiver, and onCreateView parses limits and products from the
 * launching intent's extras. Each tick reaches handleTick through that handler, which updates the
 * symbol's PriceBar, then the matching products, then the adapter. Pull-to-refresh reparses on
 * ProductLoaderThread and reports back through the same handler. HistoryOrderFragment reads
 * productInfo when parsing orders.
 */
package com.rh.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.ProductDetailsActivity;
import com.rh.app.adapter.ProductAdapter;
import com.rh.app.chart.PriceBar;
import com.rh.app.chart.TickRecord;
import com.rh.app.model.PositionSummary;
import com.rh.app.model.Product;
import com.rh.app.yuding.android.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListFragment extends Fragment {
	private Context		context;
	private View		rootView;
	MyListView			listView;
	private ProductAdapter adapter;
	
	ProductHandler	    handler;
	public static ProductListFragment instance;
	/**
	 * Replaced whole by parseProducts, sorted in displayProducts, and changed in place by ticks.
	 */
	List<Product>				products;
	/**
	 * Latest bar per symbol, built only from ticks; read when a product's details are opened.
	 */
	public Map<String, PriceBar>	bars;	
	/**
	 * PositionSummary per product id; a refresh overwrites entries with the same id but never
	 * clears the array.
	 */
	public static SparseArray productLimits;
	public static Map productInfo;
	/**
	 * Maps a symbol to the names of its products, comma-joined: products A and B sharing symbol X
	 * give "A,B".
	 */
	public static Map symbolProductIds;
	/**
	 * Locale.US keeps a dot as the decimal separator so Float.parseFloat can read the output;
	 * fraction digits are reset to each product's digits before use.
	 */
	private DecimalFormat priceFormat;
	/**
	 * Colour for the latest tick of the symbol open in ProductDetailsActivity.
	 */
	public static int      priceBackground = 0;
	private Calendar       calendar;

	/**
	 * A null reply, a non-zero code or a parse error shows a failure toast and leaves products
	 * unset; listeners are attached either way so pull-to-refresh can retry.
	 */
	private void initProductList() {
		listView = (MyListView) rootView.findViewById(R.id.productList);
		String productData = getActivity().getIntent().getExtras().getString("productData");
		try {
			if (productData != null && new JSONObject(productData).getInt("code") == 0) {
				products = parseProducts(productData);
				displayProducts();
			}
			else {
				Toast.makeText(getActivity(), "获取产品列表失败", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "获取产品列表失败", Toast.LENGTH_LONG).show();
		}
		listView.setOnItemClickListener(new ProductItemClickListener(this));
		listView.setOnRefreshListener(new ProductRefreshListener(this));
	}

	/**
	 * Order matters: updateProductPrices copies high and low from the bar that updateBar just
	 * changed. The adapter is created here if displayProducts never ran.
	 */
	void handleTick(final TickRecord tr) {
		updateBar(tr);
		updateProductPrices(tr);
		
		if(null == adapter){
			adapter = new ProductAdapter(context, products);
			listView.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
	}
	
	// Prices are compared after rounding to the product's digits
	private void updatePriceBackground(TickRecord tr, Product p) {
		// Reuses priceFormat as the caller left it, set to this product's digits.
		if(Float.parseFloat((priceFormat.format(tr.getLastPrice()))) > Float.parseFloat((priceFormat.format(p.getLastPrice())))){   
			priceBackground = R.drawable.product_price_bg_red;
		}   
		else if(Float.parseFloat((priceFormat.format(tr.getLastPrice())))   <    Float.parseFloat((priceFormat.format(p.getLastPrice())))){
			priceBackground = R.drawable.product_price_bg_blue;
		}   
		else
			priceBackground = R.drawable.product_price_bg_grey;
	}


	/**
	 * A null reply or non-zero code changes nothing. A row missing a key throws out of the loop,
	 * so earlier rows stay stored and later ones are skipped.
	 */
	void parseProductLimits(String productRCData) {
		try {
			if (productRCData == null || new JSONObject(productRCData).getInt("code") != 0)
				return;
			JSONArray products = (new JSONObject(productRCData)).getJSONArray("rows");
	
			int size = products.length();
			for (int i = 0; i < size; i++) {
				JSONObject row = products.getJSONObject(i);
				PositionSummary pl = new PositionSummary();
				pl.setProductId(row.getInt("productId"));
				pl.setBuyCloseMax(row.getInt("buyCloseMax"));
				pl.setBuyCloseMin(row.getInt("buyCloseMin"));
				pl.setBuyOpenMax(row.getInt("buyOpenMax"));
				pl.setBuyOpenMin(row.getInt("buyOpenMin"));
				pl.setSellCloseMax(row.getInt("sellCloseMax"));
				pl.setSellCloseMin(row.getInt("sellCloseMin"));
				pl.setSellOpenMax(row.getInt("sellOpenMax"));
				pl.setSellOpenMin(row.getInt("sellOpenMin"));
				pl.setMarketPLDistance(row.getDouble("marketPLDistance"));
	
				pl.setBuyLimitMax(row.getInt("buyLimitMax"));
				pl.setBuyLimitMin(row.getInt("buyLimitMin"));
				pl.setSellLimitMax(row.getInt("sellLimitMax"));
				pl.setSellLimitMin(row.getInt("sellLimitMin"));
				pl.setBuyStopMax(row.getInt("buyStopMax"));
				pl.setBuyStopMin(row.getInt("buyStopMin"));
				pl.setSellStopMax(row.getInt("sellStopMax"));
				pl.setSellStopMin(row.getInt("sellStopMin"));
				pl.setBuyLimitDiscretionaryDistance(row.getDouble("buyLimitDiscretionaryDistance"));
				pl.setSellLimitDiscretionaryDistance(row.getDouble("sellLimitDiscretionaryDistance"));
				pl.setBuyStopDiscretionaryDistance(row.getDouble("buyStopDiscretionaryDistance"));
				pl.setSellStopDiscretionaryDistance(row.getDouble("sellStopDiscretionaryDistance"));
				pl.setBuyLimitPLDistance(row.getDouble("buyLimitPLDistance"));
				pl.setSellLimitPLDistance(row.getDouble("sellLimitPLDistance"));
				pl.setBuyStopPLDistance(row.getDouble("buyStopPLDistance"));
				pl.setSellStopPLDistance(row.getDouble("sellStopPLDistance"));

				productLimits.put(pl.getProductId(), pl);
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both maps are cleared first, so a parse error partway leaves them holding only the rows read
	 * so far, while the caller's list stays as it was because the assignment never happens.
	 */
	List<Product> parseProducts(String productData) throws JSONException{
		List<Product> products = new ArrayList<Product>();
		symbolProductIds.clear();
		productInfo.clear();
			JSONArray rows = (new JSONObject(productData)).getJSONArray("rows");
			int size = rows.length();
			for (int i = 0; i < size; i++) {
				JSONObject productJSON = rows.getJSONObject(i);

				Product p = new Product();
				p.setSymbol(productJSON.getString("symbol"));
				p.setProductName(productJSON.getString("productName"));
				p.setProductId(productJSON.getInt("productId"));
				p.setDigits(productJSON.getInt("digits"));
				p.setSpread(productJSON.getDouble("spread"));
				p.setDate(new Date(productJSON.getLong("date")));
				p.setSortIndex(productJSON.getInt("sortIndex"));

				// Until ticks arrive, high, low and last all equal the snapshot price, shown grey.
				double price = productJSON.getDouble("price");
				p.setHigh(price);
				p.setLow(price);
				p.setLastPrice(price);
				p.setPriceBackground(R.drawable.product_price_bg_grey);
				String symbol = p.getSymbol();
				if(symbolProductIds.containsKey(symbol)){
					symbolProductIds.put(symbol, symbolProductIds.get(symbol) + "," + p.getProductName());
				}
				else
					symbolProductIds.put(symbol, p.getProductName());
				products.add(p);
				productInfo.put(p.getProductId(), p.getDigits() + "," + p.getSpread());
			}			
		return products;
	}

	private void updateBar(final TickRecord tr) {
		String key = tr.getSymbol();
		if(bars.get(key) != null){
			appendTick(tr);
		}
		else{
			PriceBar bar = new PriceBar(tr.getTimestamp(), key, tr.getLastPrice(), tr.getLastPrice(), tr.getLastPrice(),
					tr.getLastPrice());
			bar.startDate.setTime(new Date(tr.getTimestamp()));
			bars.put(key, bar);
		}
	}

	/**
	 * Only an interval of exactly 0 updates the current bar; anything else, including a negative
	 * value, starts a fresh bar. E.g. a bar ending at 10:05 and a tick at 10:07 give 2, so a new
	 * bar; a tick at 10:05 in the same hour gives 0.
	 */
	private void appendTick(final TickRecord tr) {
		String key = tr.getSymbol();
		PriceBar bar = bars.get(key);
		calendar.setTime(new Date( tr.getTimestamp()));

		// Minutes since the bar's end time; within the same minute the hour difference is used
		int interval = calendar.get(Calendar.MINUTE) - bar.endDate.get(Calendar.MINUTE);
		if ( interval == 0 ){
			interval = (calendar.get(Calendar.HOUR) - bar.endDate.get(Calendar.HOUR)) * 60;
		}
		if( interval < 1 && interval >= 0 ){
			if (tr.getLastPrice() > bar.getHigh()) {
				bar.setHigh(tr.getLastPrice());
			}
			if (tr.getLastPrice() < bar.getLow()) {
				bar.setLow(tr.getLastPrice());
			}
			// Period 2 marks a close below the open, 1 otherwise.
			if(tr.getLastPrice() < bar.getOpen())
				bar.setPeriod(2);
			else
				bar.setPeriod(1);
			bar.setClose(tr.getLastPrice());
			bar.setLabel(key);
			bar.startDate.setTime(new Date(tr.getTimestamp()));
			bars.put(key, bar);
		}
		else{
			double price = tr.getLastPrice();
			PriceBar b = new PriceBar(tr.getTimestamp(), tr.getSymbol(), price, price, price,
					price);
			b.startDate.setTime(new Date( tr.getTimestamp()));
			// The end time becomes the tick time, so the next tick's interval is measured from
			// here.
			b.endDate.setTime(new Date( tr.getTimestamp()));

			long low = b.endDate.get(Calendar.MINUTE);
			int mod = (int) (low % 1);
			if (mod != 0) {
				low = b.endDate.getTimeInMillis() - mod * 60 * 1000;
				b.endDate.setTimeInMillis(low);
			}
			bars.put(key, b);
		}
	}

	/**
	 * Every product whose symbol matches the tick, ignoring case, gets a colour, the new last
	 * price and time, and the bar's high and low.
	 */
	private void updateProductPrices(final TickRecord tr) {
		if (products != null) {
			for (Product p : products) {
				if (p.getSymbol().equalsIgnoreCase(tr.getSymbol())) {	
					priceFormat.setMaximumFractionDigits(p.getDigits());
					priceFormat.setMinimumFractionDigits(p.getDigits());
									
					// Compared after rounding to the product's digits: with 2 digits, a tick of
					// 1.234 against 1.231 reads 1.23 both times, so grey.
					if(Float.parseFloat((priceFormat.format(tr.getLastPrice()))) > Float.parseFloat((priceFormat.format(p.getLastPrice()))))   
					{   
						p.setPriceBackground(R.drawable.product_price_bg_red);
					}   
					else if(Float.parseFloat((priceFormat.format(tr.getLastPrice())))   <    Float.parseFloat((priceFormat.format(p.getLastPrice())))){
						p.setPriceBackground(R.drawable.product_price_bg_blue);
					}   
					else
						p.setPriceBackground(R.drawable.product_price_bg_grey);
		
					// Must run before setLastPrice below, since it compares the tick with the old
					// last price.
					if (ProductDetailsActivity.symbol != null && ProductDetailsActivity.symbol.equals(tr.getSymbol())) {
						updatePriceBackground(tr, p);						
					}
					p.setLastPrice(tr.getLastPrice());
					p.setDate(new Date(tr.getTimestamp()));
					PriceBar b = bars.get(tr.getSymbol());
					if (b != null) {
						p.setLow(b.getLow());
						p.setHigh(b.getHigh());
					}
				}
			}
		}
	}
	
	/**
	 * Returns at once; the outcome arrives as handler message 2 or 3.
	 */
	protected void refreshProducts(){
		new ProductLoaderThread(this).start();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.product_fragment, null);
		
			// Limits are parsed before the product list, and only on the first view creation.
			String productRCData = getActivity().getIntent().getExtras().getString("productRCData");
			parseProductLimits(productRCData);
			
			initProductList();
		}

		// A View can have only one parent, so the cached view is detached before being returned
		// again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/**
	 * Applies the server high and low when the bar's start is less than a minute past the given
	 * date, any earlier start included; a missing bar or key changes nothing.
	 */
	public void updateHighLow(JSONObject o) {
		try {
			String symbol = o.getString("symbol");
			if (bars.get(symbol) != null) {
				long date = o.getLong("date");
				float high = (float) o.getDouble("high");
				float low =(float) o.getDouble("low");
				if (bars.get(symbol).startDate.getTimeInMillis() - date < 60 * 1000) {
					bars.get(symbol).setHigh(high);
					bars.get(symbol).setLow(low);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	@SuppressLint("UseSparseArrays")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		context = getActivity();
		
		// The static maps are recreated here, dropping anything a previous instance stored.
		bars = new HashMap<String, PriceBar>();
		productLimits = new SparseArray();
		productInfo = new HashMap<Integer, String>();
		symbolProductIds = new HashMap<String, String>();
		priceFormat = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));
		calendar = Calendar.getInstance();
		
	    handler = new ProductHandler(this);
		// Paired with the removeHandler call in onDestroy.
		MainActivity.tickReceiver.addHandler(handler);	
		MainActivity.instance.selectTab(1);
	}

	@Override
	public void onDestroy() {
		MainActivity.tickReceiver.removeHandler(handler);
		instance = null;
		super.onDestroy();
	}

	/**
	 * Product doubles as the comparator. A fresh adapter is built and the tab title shows the
	 * product count.
	 */
	public void displayProducts() {
		Collections.sort(products, new Product());
		adapter = new ProductAdapter(getActivity(), products);
		listView.setAdapter(adapter);
		MainActivity.instance.setTabTitle(0, "商品列表", products.size());
	}
}
