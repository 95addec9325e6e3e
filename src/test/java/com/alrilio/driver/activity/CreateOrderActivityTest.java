/*
 * Tests CreateOrderActivity, where the driver makes an order for a customer's phone number. setUp
 * logs in as DriverSession's account, so the created order shows up in the lists DriverSession.row
 * reads. submitPhone builds the screen, types the number and taps submit. The valid-number test
 * waits for the answer dialog, checks the back-end row and the driver's Wilddog status, then
 * confirms and checks the result code, the OrderDetailActivity launch and the stored current
 * order. The short-number test checks that the number is refused on the phone.
 */
package com.alrilio.driver.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.view.CustomDialog;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateOrderActivityTest {

	@Before
	public void setUp() throws Exception {
		Start.logIn(DriverSession.account());
	}

	private static CreateOrderActivity submitPhone(String phone) {
		CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
		((EditText) create.findViewById(R.id.edit_content)).setText(phone);
		create.findViewById(R.id.btn_submit).performClick();
		return create;
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
	}

	@Test
	public void anOrderIsCreatedForTheCustomersPhoneAndTheDriverIsBusy() throws Exception {
		CreateOrderActivity create = submitPhone("13965990001");
		// Waits up to 200 idle rounds for the latest dialog to be a CustomDialog; any other kind
		// of dialog keeps it waiting.
		for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof CustomDialog); i++) {
			Start.idle(0);
		}
		Dialog done = ShadowDialog.getLatestDialog();
		assertNotNull("生成订单后没有提示", done);
		assertEquals("订单已生成 , 请到当前订单里查看", message(done));
		assertNotNull("后台没有给该手机号生成订单",
				DriverSession.row("/orders/my_not_start_orders", "orders", "customer_contact_phone", "13965990001"));

		// A one-shot read of the driver's status node: each delivered value is added to the list,
		// so "[1]" after Start.idle means exactly one value 1 arrived; onCancelled adds nothing,
		// which leaves the list empty and fails the assertion.
		final List<Object> status = new ArrayList<Object>();
		new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers/" + DriverSession.DRIVER_ID + "/status")
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot snapshot) {
						status.add(snapshot.getValue());
					}

					@Override
					public void onCancelled(WilddogError error) {
					}
				});
		Start.idle(0);
		assertEquals("[1]", status.toString());

		done.findViewById(R.id.btn_OK).performClick();
		assertTrue(create.isFinishing());
		// 10101 is the result the create screen finishes with when its dialog's OK is tapped.
		assertEquals(10101, shadowOf(create).getResultCode());
		assertNotNull("确定后没有打开新订单", Start.nextScreen(create, OrderDetailActivity.class, 200, 0));
		Map<String, String> current = OrderService.getCurrentOrder(create);
		assertEquals("0", current.get("step"));
		assertEquals("13965990001", JSON.parseObject(current.get("order"), OrderReceiving.class).getCustomer_contact_phone());
	}

	@Test
	public void aNumberThatIsNoPhoneNumberIsRefusedBeforeAsking() throws Exception {
		// A ten-digit number: the error dialog is already showing right after the click with no
		// idling, and after Start.idle(100) the back-end still lists no order for it.
		CreateOrderActivity create = submitPhone("1396599000");
		assertEquals("号码输入有误！", message(ShadowDialog.getLatestDialog()));
		Start.idle(100);
		assertNull(DriverSession.row("/orders/my_not_start_orders", "orders", "customer_contact_phone", "1396599000"));
		assertFalse(create.isFinishing());
	}
}
