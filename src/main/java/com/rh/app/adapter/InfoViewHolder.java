package com.rh.app.adapter;

import android.widget.TextView;

 /**
  * Caches the two text views of one info row so that binding does not look them up again.
  */
 class InfoViewHolder {
	 TextView nameView;  //名称
	 TextView valueView;  //值

}
