// Stand-in for AndBase's AbLogUtil (com.ab.util): marks the start of a timed stretch of work for a class; nothing here reads the times, so it keeps none.
package com.ab.util;

public class AbLogUtil {

	public static void prepareLog(Class<?> clazz) {
	}
}
