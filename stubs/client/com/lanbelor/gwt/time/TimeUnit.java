// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.time;

public enum TimeUnit {
	SECONDS(1000L), MINUTES(60L * 1000L), HOURS(60L * 60L * 1000L);

	private final long millis;

	TimeUnit(long millis) {
		this.millis = millis;
	}

	public long toMillis(long duration) {
		return duration * millis;
	}
}
