/*
 * Declares a service whose onBind throws UnsupportedOperationException, so binding fails; it
 * defines no other behaviour.
 */
package com.alrilio.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Service2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
