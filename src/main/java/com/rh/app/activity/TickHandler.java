/*
 * Passes price ticks posted to this Handler on to the activity, on the handler's looper thread. A
 * message with what equal to 1 carries a serialized TickRecord under "Tick", which goes to
 * onPriceChanged. Any other code is dropped.
 */
package com.rh.app.activity;

import android.os.Handler;
import android.os.Message;

import com.rh.app.chart.TickRecord;

class TickHandler extends Handler {
   public void handleMessage(Message message) {
      switch(message.what) {
      case 1:
         TickRecord tick = (TickRecord)message.getData().getSerializable("Tick");
         this.activity.onPriceChanged(tick);
         break;
      }

   }

   private DiscretionaryOrderDetailsActivity activity;

   public TickHandler(DiscretionaryOrderDetailsActivity activity) {
      this.activity = activity;
   }
}
