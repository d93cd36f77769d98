/*
 * Base activity that registers itself with SysApplication on create and unregisters on destroy, so
 * finishAll can reach it. It also reports resume and pause to StatsAgent.
 */
package com.rh.app.base;

import android.app.Activity;
import android.os.Bundle;

import com.stats.agent.StatsAgent;

public class BaseActivity extends Activity{
	protected SysApplication app;
	protected void logEvent(String eventName){
		StatsAgent.onEvent(this,eventName);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SysApplication) getApplication();
		app.addActivity(this);
	}
	@Override
	protected void onPause() {
		// Reports the activity that onResume last stored in the static currentActivity field.
		StatsAgent.onPause(SysApplication.currentActivity);
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Set before the stats call so the resume is reported for this activity.
		SysApplication.currentActivity = this;
		StatsAgent.onResume(SysApplication.currentActivity);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}

}
