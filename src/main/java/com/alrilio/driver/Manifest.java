/*
 * Holds the JPush message permission name as a constant string.
 */
package com.alrilio.driver;

public final class Manifest {

	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE = "com.alrilio.driver.permission.JPUSH_MESSAGE";
	}
}
