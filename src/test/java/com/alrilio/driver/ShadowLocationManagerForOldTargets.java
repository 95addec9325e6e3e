/*
 * Each GpsStatus add or remove first reads the app's targetSdkVersion. Above
 * LAST_TARGET_WITH_GPS_STATUS the call goes to the parent shadow; otherwise the listener is
 * recorded in this shadow's own set.
 */
package com.alrilio.driver;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The phone's LocationManager as Android treats this app: since Android 12 the old GpsStatus
 * listener API is refused only to apps that target SDK 31 or later (compat change
 * BLOCK_GPS_STATUS_USAGE), and this app targets 22, so on a phone its listener is taken.
 * Robolectric's own shadow refuses it on every SDK above 30 whatever the target; this one keeps the
 * listener for apps that target 30 or lower and refuses it, as Robolectric does, otherwise.
 * Registered for every test in robolectric.properties.
 */
@Implements(LocationManager.class)
public class ShadowLocationManagerForOldTargets extends ShadowLocationManager {

	private static final int LAST_TARGET_WITH_GPS_STATUS = 30;

	/**
	 * LinkedHashSet keeps registration order and holds each listener once, however often it is
	 * added; access is synchronized on the set itself.
	 */
	private final Set<GpsStatus.Listener> gpsStatusListeners = new LinkedHashSet<GpsStatus.Listener>();

	private static boolean targetsGpsStatus() {
		// The target is read on every call rather than cached, so a test that changes the
		// application's target between calls gets the matching behaviour.
		return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= LAST_TARGET_WITH_GPS_STATUS;
	}

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		if (!targetsGpsStatus()) {
			return super.addGpsStatusListener(listener);
		}
		synchronized (gpsStatusListeners) {
			gpsStatusListeners.add(listener);
		}
		// true reports the listener as accepted, as on a phone that takes it.
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		if (!targetsGpsStatus()) {
			super.removeGpsStatusListener(listener);
			return;
		}
		synchronized (gpsStatusListeners) {
			// Removing a listener that was never added changes nothing.
			gpsStatusListeners.remove(listener);
		}
	}
}
