// Stand-in for the Baidu trace SDK's LBSTraceService (com.baidu.trace): the service that runs while a trace is on, so that it shows among the running services.
package com.baidu.trace;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LBSTraceService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
