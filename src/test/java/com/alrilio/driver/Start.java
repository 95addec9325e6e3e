/*
 * Shared harness for the tests. startServer runs BackendServer once per JVM and routes HTTP and
 * HTTPS to it through proxy system properties. setUpPhone shapes Robolectric's telephony,
 * connectivity, location and storage shadows after the seed's first account. idle and nextScreen
 * turn the paused main looper while giving real network threads time to answer. logIn chains these
 * with post to store a real login answer through LoginService, and read turns the looper until a
 * one-shot Wilddog listener fires. startServer must run before any request, since the proxy
 * properties are only set there.
 */
package com.alrilio.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.server.BackendServer;
import com.alrilio.driver.server.TraceServer;
import com.alrilio.driver.service.LoginService;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the stand-in back-end on this machine, the phone as a driver's phone is, and the app
 * launched as the launcher would. Run by "mvn -q -B test -Dtest=Start"; tests reuse its set-up and
 * the steps they share (a login from the back-end's reply, a form POST, a read of the Wilddog tree).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Seed directory, relative to the working directory; both BackendServer.start and
	 * BackendServer.readSeed read it.
	 */
	private static final File SERVER_DIR = new File("stubs/server");
	/**
	 * PKCS12 keystore given to BackendServer.start and then set as the JVM-wide trust store, so
	 * HTTPS sent through the proxy port can complete its TLS handshake.
	 */
	private static final File KEYSTORE = new File("target/stub-keystore.p12");

	/**
	 * Static, so one back-end serves every test class in this JVM; startServer's synchronized
	 * guards its creation.
	 */
	private static BackendServer server;

	/**
	 * Starts the back-end with its seed data (once) and points the run's http:// and https://
	 * requests at it; starts the trace service's gateway. Returns the back-end's port.
	 */
	public static synchronized int startServer() throws Exception {
		// Once the server exists, later calls skip all set-up and only return its port.
		if (server == null) {
			server = BackendServer.start(SERVER_DIR, KEYSTORE);
			// Plain HTTP goes to the back-end's main port and HTTPS to its separate proxy port.
			// The trust-store properties must name the same keystore the server was started with.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
			System.setProperty("javax.net.ssl.trustStore", KEYSTORE.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.KEYSTORE_PASSWORD);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			try {
				TraceServer.startGateway();
			} catch (BindException e) {
				// Another Robolectric sandbox of this JVM started it already.
			}
		}
		return server.port();
	}

	/** The seed's driver account (account, password, name, sim, latitude, longitude, ...). */
	public static JSONObject account() throws Exception {
		// Reads the seed file again on every call; index 0 is the driver account the tests use.
		return BackendServer.readSeed(SERVER_DIR).getJSONArray("accounts").getJSONObject(0);
	}

	/**
	 * The phone as a driver's phone is: a SIM with its IMSI, mobile data on, location and GPS on
	 * with a fix where the seed's driver is, and its storage card mounted.
	 */
	public static void setUpPhone() throws Exception {
		JSONObject account = account();
		Application app = RuntimeEnvironment.getApplication();
		// Granted before anything reads the IMSI or the location.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);

		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setReadPhoneStatePermission(true);
		// The IMSI comes from the seed's sim field, which BindSimActivityTest later compares with
		// what the back-end stores.
		shadowOf(telephony).setSubscriberId(account.getString("sim"));

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network, subtype 0, marked available.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setLocationEnabled(true);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(account.getDoubleValue("latitude"));
		fix.setLongitude(account.getDoubleValue("longitude"));
		fix.setAccuracy(8f);
		// The fix carries the current wall-clock time and elapsed-realtime, so it reads as fresh.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(location).simulateLocation(fix);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Starts the back-end, sets up the phone and logs the account in at the back-end as LoginActivity
	 * does: its login answer kept where LoginService keeps a login. The driver's id.
	 */
	public static String logIn(JSONObject account) throws Exception {
		startServer();
		setUpPhone();
		// Posts the same fields the app sends. fastjson's getString returns null for driver_id if
		// the answer holds none.
		JSONObject answer = post("drivers/login", "account", account.getString("account"), "password",
				account.getString("password"));
		LoginService.saveUserInfoToPF(RuntimeEnvironment.getApplication(), account.getString("account"),
				account.getString("password"), answer.toJSONString());
		return answer.getString("driver_id");
	}

	/**
	 * One turn of the phone: runs what is due on the main looper after moving its clock on by
	 * millis, then gives the network threads a moment.
	 */
	public static void idle(long millis) throws InterruptedException {
		// idleFor moves the paused clock by millis and runs whatever comes due; with 0 it runs
		// only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
		// The real 20 ms sleep lets network and server threads post their replies before the next
		// turn.
		Thread.sleep(20);
	}

	/**
	 * Turns the phone until a screen of the given class (any screen when null) is started, for
	 * at most turns turns of step millis each; the intent that starts it, or null.
	 */
	public static Intent nextScreen(Activity from, Class<? extends Activity> wanted, int turns, long step)
			throws InterruptedException {
		for (int i = 0; i < turns; i++) {
			Intent next;
			// Drains every intent started since the last check. Intents that don't match are
			// discarded, so a later call won't see them.
			while ((next = shadowOf(from).getNextStartedActivity()) != null) {
				if (wanted == null || (next.getComponent() != null
						&& wanted.getName().equals(next.getComponent().getClassName()))) {
					return next;
				}
			}
			// The check runs before idling, so an intent that is already started is found with no
			// clock movement. For example, turns 30 and step 100 check 30 times across three
			// seconds of looper time.
			idle(step);
		}
		return null;
	}

	/** The texts a screen shows, one line per visible text view, with its id. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String name = "";
			// A view with no id prints empty brackets; an id missing from the resource table falls
			// back to its number.
			if (view.getId() != View.NO_ID) {
				try {
					name = view.getResources().getResourceEntryName(view.getId());
				} catch (Resources.NotFoundException e) {
					name = String.valueOf(view.getId());
				}
			}
			// Text takes priority over the hint, and a view with neither prints nothing.
			if (text.getText().length() > 0) {
				out.append("  [").append(name).append("] ").append(text.getText()).append('\n');
			} else if (text.getHint() != null && text.getHint().length() > 0) {
				out.append("  [").append(name).append("] （提示）").append(text.getHint()).append('\n');
			}
		}
		// The descent continues only through containers.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * A form POST to the stand-in back-end at path (with or without its leading slash; keys and
	 * values alternating), as the app sends it; its JSON answer.
	 */
	public static JSONObject post(String path, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		// Only values are URL-encoded, not keys. An odd number of arguments throws
		// ArrayIndexOutOfBoundsException at the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		// Resolving path against the base URL makes drivers/login and /drivers/login reach the
		// same path. The proxy properties send the request to the local back-end.
		HttpURLConnection connection = (HttpURLConnection) new URL(new URL("http://api.example/"), path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// HttpURLConnection throws IOException here on an error status, so a failing endpoint
		// fails the calling test.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at end of stream and doesn't return 0 for a non-empty buffer, so the
		// loop ends only at the end of the body.
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return JSON.parseObject(new String(body.toByteArray(), "UTF-8"));
	}

	/** The value at a url of the Wilddog tree (its root is Dispatcher.WILDDOG), read once as the app reads it. */
	public static Object read(String url) throws InterruptedException {
		// One-element arrays let the anonymous listener hand its results back to this method.
		final Object[] value = new Object[1];
		final boolean[] called = new boolean[1];
		new Wilddog(url).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				value[0] = snapshot.getValue();
				called[0] = true;
			}

			@Override
			public void onCancelled(WilddogError error) {
				// A cancelled read ends the wait with a null value.
				called[0] = true;
			}
		});
		// Up to 50 turns, each with a 20 ms real sleep, so about one second before giving up with
		// null.
		for (int i = 0; i < 50 && !called[0]; i++) {
			idle(0);
		}
		return value[0];
	}

	@Test
	public void start() throws Exception {
		int port = startServer();
		setUpPhone();
		System.out.println("后台替身已启动：127.0.0.1:" + port);

		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		// The flags a launcher sets.
		launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

		Intent next = nextScreen(splash, null, 300, 100);
		assertNotNull("启动页之后没有打开下一个页面", next);
		// Builds the next screen from its own intent, then one turn runs its posted work before
		// its texts are printed.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(screen, next).setup().get();
		idle(0);
		System.out.println("下一个页面：" + screen.getName());
		System.out.print(texts(shown));
	}
}
