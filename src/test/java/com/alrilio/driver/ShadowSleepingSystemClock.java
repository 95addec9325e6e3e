/*
 * Makes SystemClock.sleep depend on the calling thread. The main looper's thread defers to
 * ShadowPausedSystemClock's sleep, and every other thread blocks with Thread.sleep.
 */
package com.alrilio.driver;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * On the phone SystemClock.sleep blocks the thread that calls it; Robolectric's clock only moves on,
 * so a worker thread pacing itself with it (OrderDetailActivity's waiting ticker) would spin and
 * flood the main looper. Here worker threads sleep for real; the main thread keeps Robolectric's way.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		// A plain worker thread has a null Looper.myLooper(), so it takes the blocking path below.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupted sleep ends early without throwing; the flag is set again so the
			// caller's loop can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
