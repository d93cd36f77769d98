/*
 * Receives quote ticks on a background thread from a ZeroMQ subscriber socket and forwards them to
 * registered Android Handlers. The constructor starts the thread, and run connects to the real or
 * demo service on port 23456, subscribes to all topics, and reads while MainActivity.active is
 * true. Each comma-separated message becomes a TickRecord, and dispatchTick posts it to every
 * handler as a message with code 1 and the tick in its Bundle.
 */
package com.rh.app.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rh.app.activity.MainActivity;
import com.rh.app.base.AppConfig;
import com.rh.app.chart.TickRecord;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.zeromq.ZMQ;

/**
 * 监听最新报价
 */
public class TickReceiver implements Runnable {

	private ZMQ.Context zmqContext = null;

	private ZMQ.Socket connection = null;

	private List handlers = null;

	private boolean paused = false;
	
	private Calendar calendar;
	
	public TickReceiver() {
		// Copy-on-write list, so handlers may be added or removed from other threads while the
		// receiver thread iterates it.
		handlers = new CopyOnWriteArrayList();
		new Thread(this).start();
	}
	
	private void dispatchTick(TickRecord tick){
		if(calendar == null){
			calendar  = Calendar.getInstance();
			calendar.setTime(new Date(tick.getTimestamp()));
		}
		// The first tick's timestamp sets calendar once and it is never moved, so only ticks no
		// older than that one are dispatched; with a first tick at 1000, a later tick at 900 is
		// dropped.
		if(tick.getTimestamp() >= calendar.getTimeInMillis()){
			Iterator it = handlers.iterator();
			while (it.hasNext()) {
				Handler h = (Handler) it.next();
				Message m = new Message();
				Bundle b = new Bundle();
				b.putSerializable("Tick", tick);
				m.setData(b);
				m.what = 1;
				h.sendMessage(m);
			}
		}
	}

	public void addHandler(Handler h) {
		if(h != null && !handlers.contains(h)) {
			handlers.add(h);
		}
	}

	public void removeHandler(Handler h) {
		if(handlers.contains(h)) {
			handlers.remove(h);
		}
	}
	
	@Override
	public void run() {
		try {
			zmqContext = ZMQ.context(1);
			connection = zmqContext.socket(ZMQ.SUB);
			connection.subscribe(ZMQ.SUBSCRIPTION_ALL);
			if (MainActivity.realServer) {
				connection.connect(AppConfig.realService + ":23456");
			} else {
				connection.connect(AppConfig.demoService + ":23456");
			}
			while (MainActivity.active) {
				if(!paused){
					String quoteString = connection.recvStr();
					String[] quoteSegments = quoteString.split(",");
					TickRecord tick;
					try {
						// Field order is a string, a long, then alternating double and float
						// values; fewer than eight fields or a bad number lands in the catch
						// below.
						tick = new TickRecord(quoteSegments[0], Long.parseLong(quoteSegments[1]), Double.parseDouble(quoteSegments[2]),
								Float.parseFloat(quoteSegments[3]), Double.parseDouble(quoteSegments[4]), Float.parseFloat(quoteSegments[5]), Double.parseDouble(quoteSegments[6]),
								Float.parseFloat(quoteSegments[7]));
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						e.printStackTrace(); // 格式不符的报价: 跳过, 继续接收
						continue;
					}
					dispatchTick(tick);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				// Linger 0 discards unsent data, so close and term do not block.
				connection.setLinger(0);
				connection.close();
			}
			if (zmqContext != null)
				zmqContext.term();
		}
	} 

}
