package com.alrilio.driver.contentprovider.com.provider.provider;

import com.alrilio.driver.Session;
import com.alrilio.driver.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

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
}
