/*
 * Handles every message the same way, ignoring its contents: if the owning LeftMenuFragment has
 * exitOnSubmit set, all activities are finished through SysApplication; otherwise the fragment's
 * logout is called.
 */
package com.rh.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.rh.app.base.SysApplication;

class LogoutHandler extends Handler
{
	private LeftMenuFragment owner;
	
    public LogoutHandler(LeftMenuFragment leftMenuFragment) {
    	owner = leftMenuFragment;
	}

	@Override
	public void handleMessage(Message message)
    {
        if (owner.exitOnSubmit)
        {
            ((SysApplication)SysApplication.currentActivity.getApplication()).finishAll();
        } else
        {
        	owner.logout();
        }
    }
}
