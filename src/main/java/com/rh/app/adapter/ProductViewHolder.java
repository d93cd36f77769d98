/*
 * Caches one quote row's text views so ProductAdapter can rebind a recycled row without looking
 * them up again.
 */
package com.rh.app.adapter;

import android.widget.TextView;

 class ProductViewHolder {
	final ProductAdapter adapter;
	 TextView nameView;  //产品名称
	 TextView timeView;  //最近更新
	 TextView askView;  //卖
	 TextView bidView;  //买
	 TextView spreadView;  //点差
	 TextView highView;  //最高
	 TextView lowView;  //最低



	ProductViewHolder(ProductAdapter adapter) {
		this.adapter = adapter;
	}

}
