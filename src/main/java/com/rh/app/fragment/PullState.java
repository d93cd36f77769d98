/*
 * Four list states: idle, pulled to refresh, released to refresh, and loading.
 */
package com.rh.app.fragment;

/*
 * 刷新与加载状态  
 */  
 enum PullState  
{  
        LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING;  
}
