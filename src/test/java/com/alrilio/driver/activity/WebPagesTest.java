/*
 * Opens the FAQ and rules screens, each built around a WebView. It checks the title and the
 * address each screen loads, and how the back key moves through the page history. The FAQ test
 * taps a link through the screen's WebViewClient and expects back to return one page before the
 * screen finishes.
 */
package com.alrilio.driver.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 常见问题 and 规章制度: the company's web pages, links followed inside, back going back a page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Before
	public void setUp() throws Exception {
		Start.logIn(Start.account());
	}

	/**
	 * Sends only a key-down event straight to the activity's onKeyDown, bypassing the view
	 * hierarchy, so the screen's own back handling is what runs.
	 */
	private static void pressBack(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theFaqPageFollowsLinksInsideAndBackGoesBackAPageFirst() throws Exception {
		QuestionActivity screen = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webView);
		assertEquals("常见问题", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://web.example/faq_questions/driver_view", shadowOf(web).getLastLoadedUrl());
		// The web engine keeps each page it shows in the history.
		shadowOf(web).pushEntryToHistory(web.getUrl());

		// A link of the page, tapped.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://web.example/regulations/driver_view"));
		// A true result means the client took the link itself. The view's URL must now be the
		// linked page, so the link opened inside this WebView rather than being handed elsewhere.
		assertEquals("http://web.example/regulations/driver_view", web.getUrl());
		shadowOf(web).pushEntryToHistory(web.getUrl());
		pressBack(screen);
		// With two history entries pushed, the first back goes back a page instead of finishing.
		assertFalse(screen.isFinishing());
		assertEquals("http://web.example/faq_questions/driver_view", web.getUrl());
		pressBack(screen);
		// No earlier page is left, so this back finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theRulesPageShowsAndBackLeaves() throws Exception {
		RegulationsActivity screen = Robolectric.buildActivity(RegulationsActivity.class).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webView);
		assertEquals("规章制度", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://web.example/regulations/driver_view", shadowOf(web).getLastLoadedUrl());
		// No history was pushed here, so a single back finishes the screen.
		pressBack(screen);
		assertTrue(screen.isFinishing());
	}
}
