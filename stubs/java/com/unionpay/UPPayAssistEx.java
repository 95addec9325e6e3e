// Stand-in for UnionPay's UPPayAssistEx (com.unionpay): the payment plugin can't be had here, so installing it only asks the system to show the plugin's page in an app store.
package com.unionpay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UPPayAssistEx {

	public static void installUPPayPlugin(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.unionpay"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
