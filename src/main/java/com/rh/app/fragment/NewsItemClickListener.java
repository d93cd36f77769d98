/*
 * Opens NewsDetailsActivity for a tapped news row, passing its NewsItem as a Serializable extra
 * under the key "news".
 */
package com.rh.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rh.app.activity.NewsDetailsActivity;

import java.io.Serializable;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final NewsFragment fragment;

	NewsItemClickListener(NewsFragment newsFragment) {
		this.fragment = newsFragment;
	}

	public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
		Intent intent = new Intent(this.fragment.getActivity(),
				NewsDetailsActivity.class);
		// Row positions run one ahead of list indexes, so position 1 opens newsList entry 0.
		Serializable newsModel = (Serializable) this.fragment.newsList
				.get(position - 1);
		intent.putExtra("news", newsModel);
		fragment.startActivity(intent);
	}
}
