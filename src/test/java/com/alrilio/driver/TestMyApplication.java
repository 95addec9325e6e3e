/*
 * Before MyApplication's own onCreate, stops and clears both static Volley queues in
 * MyRequestQueue through reflection and clears the static TraceService instance. A test therefore
 * never inherits them from the previous one.
 */
package com.alrilio.driver;

import com.alrilio.driver.application.MyApplication;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.TraceService;
import com.android.volley.RequestQueue;

import java.lang.reflect.Field;

/**
 * The app as the tests run it (robolectric.properties). Each test is a fresh start of the app, but
 * Robolectric keeps static fields from test to test: MyRequestQueue's queues would carry requests
 * whose answers went with the last test's main looper, and Volley holds every later request for the
 * same URL back behind such a request, for good. Here each start gets new queues, as a new process does,
 * and no TraceService instance, which would hold the last test's application.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		try {
			for (String name : new String[] {"requestQueue_cache", "requestQueue_noCache"}) {
				Field field = MyRequestQueue.class.getDeclaredField(name);
				field.setAccessible(true);
				if (field.get(null) != null) {
					((RequestQueue) field.get(null)).stop();
				}
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			// A renamed field fails the run at once instead of leaving stale queues in place.
			throw new IllegalStateException(e);
		}
		TraceService.mTraceService = null;
		// The clearing runs before super.onCreate, so nothing set up there is wiped.
		super.onCreate();
	}
}
