/*
 * A broadcast receiver that tracks phone call state for order handling. Outgoing-call broadcasts
 * are only logged; any other action goes to doReceivePhone, which reads the call state from
 * TelephonyManager rather than from the intent. Ringing stores the caller's number in the static
 * inComeNumber, off-hook sets the static canOrder flag and idle clears it, so other classes can
 * read both between broadcasts. createNewOrder posts that stored number with the driver's details
 * to the server, and reparSms sends a text, split into parts when it is long.
 */
package com.alrilio.driver.listenner;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.http.NetWorkAddress;
import com.alrilio.driver.service.OrderService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFilterCallPhoneReceiver extends BroadcastReceiver {

    private final String TAG = "MyFilterCallPhoneReceiver";

    public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";
    TelephonyManager telephony;

    /**
     * Static, so the value is shared across receiver instances and readable from other classes.
     */
    public static String inComeNumber = null;
    public static boolean canOrder = false;
    private RequestQueue requestQueue;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "[Broadcast]" + action);
        // Outgoing calls are only logged; every other action, including PHONE_STATE, falls to
        // doReceivePhone.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            Log.d("电话号：", "call OUT:" + phoneNumber);
        } else {
            Log.i(TAG, "[Broadcast]" + "PHONE_STATE");
            doReceivePhone(context, intent);
        }

        if (action.equals(B_PHONE_STATE)) {
        }
    }

    public void doReceivePhone(Context context, Intent intent) {
        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE); //TelephonyManager对象
        // The state is read from TelephonyManager when the broadcast is handled, not from the
        // intent's own state extra.
        int state = telephony.getCallState();
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            	//来电号码
                inComeNumber = intent.getStringExtra("incoming_number");
                Log.i(TAG, "[Broadcast]等待接电话=" + inComeNumber);
                if (checkCurrentOrderStatus(context)) {
                	return;
                }
                break;
            //电话挂断
            case TelephonyManager.CALL_STATE_IDLE:
                Log.i(TAG, "[Broadcast]电话挂断" + "=" + inComeNumber);
                // For a typical answered call the order is ringing, then off-hook (true), then
                // idle (false); a call rung and never answered leaves the flag false.
                if (canOrder) {
                    canOrder = false;
                }
                break;
            //通话中
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.i(TAG, "[Broadcast]通话中" + "=" + inComeNumber);
                canOrder = true;
                break;
            default:
                break;
        }
    }

    //判断当前订单是否处于接单状态（step==1）

	private boolean checkCurrentOrderStatus(Context context) {
		boolean can = false;
		// Gives true only when a current order exists and its "step" value is exactly the string
		// "1"; a null map or a missing step gives false.
		Map<String, String> map = OrderService.getCurrentOrder(context);
		if (map == null) {
			return can;
		}
		String step = map.get("step");
		if (step != null && step.equals("1")) {
			can = true;
		}
		return can;
	}

	/** 创建新的订单 */
	@SuppressWarnings("unused")
	private void createNewOrder(Context context) {
		// The queue is fetched lazily, so MyRequestQueue.initRequestQueue must already have run
		// for this to be non-null.
		if (requestQueue == null) {
			requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		}
		// Uses the constructor without a Context, so the receiver opens no loading dialog.
		MyPostRequest post = new MyPostRequest(NetWorkAddress.SERVIERADDRESS + "orders/set_driver_auto_order",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						System.out.println("接听电话后自动产生一条订单的接口：" + result.toString());
						try {
							JSONObject responseDemo = new JSONObject(result.toString());
							String resultStr = responseDemo.getString("result");
							if (resultStr.equals("1")) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		// Sends the number captured at the most recent ringing broadcast, which is still null if
		// no call has rung yet.
		post.put("driver_id", SystemData.getUserInfo(context).getDriver_id());
		post.put("telephone", inComeNumber);
		post.put("appname", SystemData.app_name);
		post.put("company", SystemData.company);
		requestQueue.add(post);
	}

    // 挂断电话
    private void endCall() {
        ITelephony telephonyService = null;
        try {
        	// ServiceManager is a hidden platform class, so it is reached by reflection.
        	// getService is static, which is why invoke gets a null receiver.
        	Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
        	Method method = serviceManagerClass.getMethod("getService",
					String.class);
			IBinder binder = (IBinder) method.invoke(null, "phone");
        	// Wraps the raw binder of the "phone" service in the internal ITelephony interface.
        	// Every failure along this path is printed and swallowed.
        	telephonyService = ITelephony.Stub.asInterface(binder);
            telephonyService.endCall(); // 挂断电话
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    }

	/**
	 * 发送短信（处理短信长度大于70个字）
	 */
	public static void reparSms(String phone, String content,
			PendingIntent sendPI, PendingIntent deliverPI) {
		// Content over 70 characters, the single-message limit for UCS-2 text such as Chinese, is
		// split by divideMessage. Each part is then sent as its own message with the same pending
		// intents.
		SmsManager smsManager = SmsManager.getDefault();
		if (content.length() > 70) {
			List<String> messages = smsManager.divideMessage(content);
			for (String msg : messages) {
				smsManager.sendTextMessage(phone, null, msg, sendPI, deliverPI);
			}
		} else {
			smsManager.sendTextMessage(phone, null, content, sendPI, deliverPI);
		}
	}
}
