/*
 * Tests ShareData's reading of the driver id through the content provider. On a fresh phone the
 * read gives "0", and after login it gives the account's driver_id. The second test registers a
 * MyProvider subclass that records the last Cursor it returned. That lets it check that
 * QueryDriverId closes the cursor both when a row is found and after DeleteDriverId has removed
 * it.
 */
package com.alrilio.driver.contentprovider.com.provider.provider;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.alrilio.driver.Session;
import com.alrilio.driver.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Login shares the driver's id through the provider, where the order service finds it. */
@RunWith(RobolectricTestRunner.class)
public class ShareDataTest {

	@Test
	public void loginSharesTheDriversId() throws Exception {
		Start.startServer();
		Start.setUpPhone();
		assertEquals("0", ShareData.QueryDriverId(RuntimeEnvironment.getApplication()));

		Session.logIn();
		assertEquals(Start.account().getString("driver_id"), ShareData.QueryDriverId(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void readingTheIdClosesWhatItRead() throws Exception {
		final Cursor[] read = new Cursor[1];
		MyProvider provider = new MyProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// Keeps the cursor before returning it, so read[0] always holds the cursor of the
				// most recent query.
				return read[0] = super.query(uri, projection, selection, args, order);
			}
		};
		provider.attachInfo(RuntimeEnvironment.getApplication(), new ProviderInfo());
		// The test relies on ShareData querying this authority; if it did not, read[0] would stay
		// null and the isClosed check would throw.
		ShadowContentResolver.registerProviderInternal("com.driver.provider.myprovider", provider);

		assertEquals("0", ShareData.QueryDriverId(RuntimeEnvironment.getApplication()));
		assertTrue("找到的一行读完没有关闭", read[0].isClosed());
		ShareData.DeleteDriverId(RuntimeEnvironment.getApplication());
		assertEquals("0", ShareData.QueryDriverId(RuntimeEnvironment.getApplication()));
		assertTrue("没有一行时没有关闭", read[0].isClosed());
	}
}
