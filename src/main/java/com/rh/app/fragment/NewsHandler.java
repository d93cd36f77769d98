/*
 * Applies results of background news work to NewsFragment on the handler's thread. A message with
 * what 0 replaces the list after a successful refresh, 1 reports a failed refresh, and 2 appends a
 * batch pushed from the subscriber socket. Messages 0 and 1 also stop the refresh spinner.
 */
package com.rh.app.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.List;

class NewsHandler extends Handler {
    private NewsFragment fragment;

    public NewsHandler(NewsFragment newsFragment) {
        fragment = newsFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // a reply that arrives after the fragment is gone has no screen to show on
        if (fragment.getActivity() == null)
            return;
        switch (msg.what) {
            case 0: {
                fragment.newsList = (List) msg.obj;
                fragment.listView.onRefreshComplete();
                fragment.showNews();
                Toast.makeText(fragment.getActivity(), "刷新新闻列表成功",
                        Toast.LENGTH_LONG).show();
                break;
            }
            case 1: {
                fragment.listView.onRefreshComplete();
                Toast.makeText(fragment.getActivity(), "刷新新闻列表失败",
                        Toast.LENGTH_LONG).show();
                break;
            }
            case 2:
                // Appends without removing items already shown; showNews then re-sorts the whole
                // list.
                fragment.newsList.addAll((List) msg.obj);
                fragment.showNews();
                break;
            default:
                break;

        }
    }

}
