// Stand-in for the Baidu trace SDK's device info (com.baidu.trace.c.g): the os, sdk_version, cuid and pcn values each request carries.
package com.baidu.trace.c;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

final class g {

	/** os */
	static String b() {
		return "android";
	}

	/** sdk_version */
	static String c() {
		return "1.0";
	}

	/** cuid：本机的客户端编号，首次生成后保存 */
	static String c(Context context) {
		SharedPreferences sp = context.getSharedPreferences("baidu_trace", Context.MODE_PRIVATE);
		String cuid = sp.getString("cuid", null);
		if (cuid == null) {
			cuid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("cuid", cuid).apply();
		}
		return cuid;
	}

	/** pcn：应用包名 */
	static String d(Context context) {
		return context.getPackageName();
	}
}
