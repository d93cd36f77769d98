package com.rh.app.adapter;

import android.widget.TextView;

 /**
  * Caches the title, time and content views of one news or notice row so they are found only once.
  */
 class TextRowViewHolder {
	 TextView titleView;  //标题
	 TextView timeView;  //时间
	 TextView contentView;  //内容

}
