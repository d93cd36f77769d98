package com.rh.app.adapter;

import android.widget.TextView;

 class OrderViewHolder {
	 TextView nameView;  //买卖 + 商品名称
	 TextView lotsView;  //手数
	 TextView idView;  //订单号
	 TextView priceView;  //开仓/委托价格
	 TextView currentView;  //当前/平仓价格
	 TextView valueView;  //盈亏
	 TextView timeView;  //时间

}
