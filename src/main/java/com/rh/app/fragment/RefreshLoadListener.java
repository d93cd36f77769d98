/*
 * Callbacks a pull list fires to request a refresh or the next page.
 */
package com.rh.app.fragment;

public interface RefreshLoadListener  
{  
        /** 
         * 刷新操作接口 
         */  
        public void onRefresh();  
        /** 
         * 加载操作接口 
         */  
        public void onLoadMore();  
}
