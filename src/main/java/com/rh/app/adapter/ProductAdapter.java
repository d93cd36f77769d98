/*
 * Binds a list of Product objects to quote rows, reusing inflated rows through a ProductViewHolder
 * kept in each row's tag. For a product with a date it fills name, update time, two prices, spread
 * and high/low, enlarging and bolding two characters near the end of each price. Without a date
 * the row is blanked and greyed. Prices are formatted to the product's digit count, with zeros
 * appended for one- or two-digit products.
 */
package com.rh.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rh.app.yuding.android.R;
import com.rh.app.model.Product;
import com.rh.app.util.NumberFormatUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ProductAdapter extends BaseAdapter {
	private Context context;
	private List items;
	/**
	 * Formats only the time of day, in the device locale, for the update line.
	 */
	private SimpleDateFormat dateFormat=null;

	public ProductAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.dateFormat =new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;

		// A new row is inflated and its child views looked up once; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ProductViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.product_item, parent,
					false);
			holder.nameView = (TextView) convertView.findViewById(R.id.pName);
			holder.timeView = (TextView) convertView.findViewById(R.id.pTime);
			holder.askView = (TextView) convertView.findViewById(R.id.pAsk);
			holder.bidView = (TextView) convertView.findViewById(R.id.pBid);
			holder.spreadView = (TextView) convertView
					.findViewById(R.id.pSpread);
			holder.lowView=(TextView) convertView
					.findViewById(R.id.low);
			holder.highView=(TextView) convertView
					.findViewById(R.id.high);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.product_item);
		Product product = (Product) items.get(position);
       int decimal=product.getDigits();

       // Digits 1 appends "00", digits 2 appends "0", any other count appends nothing.
       String suffix="";
		if(product.getDigits()==1){
			suffix="00";
		}else if(product.getDigits()==2){
			suffix="0";
		}

		holder.nameView.setText(product.getProductName());
		if(product.getDate()!=null){
			holder.timeView.setText("最后更新: "+dateFormat.format(product.getDate()));
			// This price is lastPrice minus spread; the bid line below adds the spread instead.
			SpannableString askText=new SpannableString(NumberFormatUtil.formatDecimal(product.getLastPrice()-product.getSpread(),decimal) + suffix);
			// The product_size string resource must hold an integer; AbsoluteSizeSpan reads it as
			// dip.
			int textSize =Integer.parseInt(context.getString(R.string.product_size));
			// The spans cover the two characters before the last one: for an 8-character string
			// they run from index 5 to 7 exclusive, styling characters 5 and 6. The length check
			// keeps the start index in range for short strings.
			if(askText.length()>3) {
				askText.setSpan(new AbsoluteSizeSpan(textSize, true), askText.length() - 3, askText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				askText.setSpan(new StyleSpan(Typeface.BOLD), askText.length() - 3, askText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.askView.setText(askText);
			SpannableString bidText=new SpannableString(NumberFormatUtil.formatDecimal(product.getLastPrice()+product.getSpread(),decimal)+ suffix);
			if(bidText.length()>3) {
				bidText.setSpan(new AbsoluteSizeSpan(textSize, true), bidText.length() - 3, bidText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				bidText.setSpan(new StyleSpan(Typeface.BOLD), bidText.length() - 3, bidText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.bidView.setText(bidText);
			holder.askView.setBackgroundResource(product.getPriceBackground());
			holder.bidView.setBackgroundResource(product.getPriceBackground());
			holder.spreadView.setText(product.getSpread()+"");
			holder.highView.setText("H:"+ NumberFormatUtil.formatDecimal(product.getHigh(),decimal));
			holder.lowView.setText("L:"+ NumberFormatUtil.formatDecimal(product.getLow(),decimal));
		} else {
			// a recycled row must not keep the previous product's prices
			holder.timeView.setText("");
			holder.askView.setText("");
			holder.bidView.setText("");
			holder.askView.setBackgroundResource(R.drawable.product_price_bg_grey);
			holder.bidView.setBackgroundResource(R.drawable.product_price_bg_grey);
			holder.spreadView.setText("");
			holder.highView.setText("");
			holder.lowView.setText("");
		}
		return convertView;
	}

}
