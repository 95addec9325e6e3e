// Stand-in for the app-side copy of Android's hidden com.android.internal.telephony.ITelephony (an ITelephony.aidl with endCall()), which the android-all 15 compile jar lacks; compile-time only: under Robolectric the sandbox loads android-all's own ITelephony, so TelephonyManager is unchanged.
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

	void endCall() throws RemoteException;

	abstract class Stub {
		public static ITelephony asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("com.android.internal.telephony.ITelephony");
			// A binder from another process gives null here, where a generated AIDL Stub would
			// wrap it in a proxy.
			return iin instanceof ITelephony ? (ITelephony) iin : null;
		}
	}
}
