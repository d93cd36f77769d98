/*
 * Three load states, in order: normal, loading, and over.
 */
package com.rh.app.fragment;

 enum LoadState
{
	LV_NORMAL, LV_LOADING, LV_OVER;
}
