/*
 * Single-method callback that a list calls to ask for a refresh or a load.
 */
package com.rh.app.fragment;

/**
 * 刷新或加载监听接口
 *
 */
public interface RefreshListener {
	public void onRefresh();
}
