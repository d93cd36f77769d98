/*
 * Application that tracks live activities, which BaseActivity adds and removes, and keeps the last
 * resumed one in a static field. finishAll finishes each tracked activity. Its finally block then
 * reports the process kill and calls System.exit, even if finishing threw.
 */
package com.rh.app.base;

import android.app.Activity;
import android.app.Application;

import com.rh.app.yuding.android.R;
import com.stats.agent.StatsAgent;
import com.stats.agent.StatsConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SysApplication extends Application {

	public static Activity currentActivity;
	private List activities = new LinkedList();

	public void finishAll() {
		try {
			Iterator iterator = activities.iterator();

			while (iterator.hasNext()) {
				Activity activity = (Activity) iterator.next();
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StatsAgent.onKillProcess(currentActivity);
			System.exit(0);
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void onCreate() {
		super.onCreate();
		// Stats setup runs before any activity is created and uses the shared-preferences name
		// resource.
		StatsConfig.init(getString(R.string.shared_name));
	}
}
