/*
 * Carries one news entry and also acts as a Comparator that orders entries newest first by
 * timestamp. Equality looks only at newsId.
 */
package com.rh.app.model;

import java.io.Serializable;
import java.util.Comparator;

public class NewsItem implements Serializable, Comparator {
	private long timestamp;
	private int newsId;
	private String title;
	private String content;

	public int compareTimestamps(NewsItem t1, NewsItem t2) {
		// The arguments are swapped so that a later timestamp sorts first. With t1 at 100 and t2
		// at 200 the result is positive, which places t2 ahead of t1.
		return Long.compare(t2.timestamp, t1.timestamp);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareTimestamps((NewsItem) o1,
				(NewsItem) o2);
	}

	@Override
	public boolean equals(Object o) {
		// Two items with the same newsId are equal whatever their title, content or time.
		return (newsId == ((NewsItem) o).newsId);
	}
}
