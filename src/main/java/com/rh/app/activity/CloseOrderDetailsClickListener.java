/*
 * On a click of any view it is set on, finishes the discretionary order details activity and swaps
 * the default exit transition for the left-enter, right-leave animation pair.
 */
package com.rh.app.activity;

import android.view.View;

import com.rh.app.yuding.android.R;

class CloseOrderDetailsClickListener implements View.OnClickListener {
   public void onClick(View view) {
      this.activity.finish();
      this.activity.overridePendingTransition(R.anim.left_enter,R.anim.right_leave);
   }

   final DiscretionaryOrderDetailsActivity activity;

   CloseOrderDetailsClickListener(final DiscretionaryOrderDetailsActivity activity) {
      super();
      this.activity = activity;

   }
}
