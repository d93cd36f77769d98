/*
 * Stand-in for the analytics SDK (an outside service that is not rebuilt here): every call is a no-op.
 */
package com.stats.agent;

import android.content.Context;

public final class StatsAgent {
	private StatsAgent() {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
