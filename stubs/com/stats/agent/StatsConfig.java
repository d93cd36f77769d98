/*
 * Stand-in for the analytics SDK's configuration (an outside service that is not rebuilt here): a no-op.
 */
package com.stats.agent;

public final class StatsConfig {
	private StatsConfig() {
	}

	public static void init(String appKey) {
	}
}
