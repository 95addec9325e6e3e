/*
 * MainActivity is built from the intent the real login produced, so it starts just as it would
 * after signing in. Started services are read from the Robolectric application shadow. The side
 * menu's state is read from its fragment's view through isShown.
 */
package com.alrilio.driver;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alrilio.driver.fragment.IndexFragment;
import com.alrilio.driver.fragment.MenuFragment;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.service.ServiceObsever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home shell: the home content with the side menu, the polling services started when it shows,
 * the menu key opening the side menu, and back closing the menu or warning before the logout.
 * (A second back press would finish the screen, whose onDestroy ends the process: not pressed here.)
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Start.startServer();
		Start.setUpPhone();
	}

	@Test
	public void homeShowsTheIndexWithTheSideMenuAndStartsPolling() throws Exception {
		Intent home = Session.logIn();
		Application app = RuntimeEnvironment.getApplication();
		// Cleared after login, so the service check sees only services started once MainActivity
		// is built.
		shadowOf(app).clearStartedServices();

		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		Start.idle(0);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof IndexFragment);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuFragment);
		List<String> services = new ArrayList<String>();
		// Services are matched by component class name, so the check passes whatever extras each
		// intent carries and however many times it was started.
		for (Intent service : shadowOf(app).getAllStartedServices()) {
			services.add(service.getComponent().getClassName());
		}
		assertTrue("没有启动接单服务", services.contains(OrderService.class.getName()));
		assertTrue("没有启动服务守护", services.contains(ServiceObsever.class.getName()));

		View menuView = main.getFragmentManager().findFragmentById(R.id.menu_frame).getView();
		// isShown is false when the view or any ancestor is hidden, so it reflects whether the
		// side menu is actually on screen.
		assertFalse(menuView.isShown());
		main.openOptionsMenu();
		assertTrue("菜单键没有打开侧边菜单", menuView.isShown());
		main.onBackPressed();
		assertFalse("返回键没有关闭侧边菜单", menuView.isShown());

		main.onBackPressed();
		// With the menu already closed, the first back press only shows the warning toast and
		// leaves the screen open.
		assertEquals("再按一次返回键退出程序并下线！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
