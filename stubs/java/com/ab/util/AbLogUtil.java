// Stand-in for AndBase's AbLogUtil (com.ab.util): marks the start time of a timed stretch of work for a class.
package com.ab.util;

import java.util.HashMap;
import java.util.Map;

public class AbLogUtil {

	private static final Map<String, Long> startTimes = new HashMap<String, Long>();

	/** Records now as the start of the class's timed work. */
	public static synchronized void prepareLog(Class<?> clazz) {
		startTimes.put(clazz.getName(), System.currentTimeMillis());
	}
}
