/*
 * Writes a five-fix track into the file FileUtil keeps for order 8400, then opens TraceActivity,
 * enters that order number and presses show. It collects the Dot overlays on the screen's map and
 * checks their count, their colour, and their centres against the track's fixes in order, to
 * within 1e-9 degrees.
 */
package com.alrilio.driver;

import android.graphics.Color;
import android.widget.EditText;

import com.alrilio.driver.activity.OnDuty;
import com.alrilio.driver.util.FileUtil;
import com.baidu.mapapi.map.Dot;
import com.baidu.mapapi.map.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TraceActivityTest {

	@Before
	public void setUp() throws Exception {
		// OnDuty.logIn prepares the logged-in state before each test.
		OnDuty.logIn();
	}

	@Test
	public void theTraceWrittenDuringAnOrderIsDrawnAsDots() throws Exception {
		// the track the taximeter wrote, one fix at a time, while order 8400 was driven
		FileUtil writer = new FileUtil(RuntimeEnvironment.getApplication());
		double[][] track = { { 39.9151, 116.4039 }, { 39.9160, 116.4050 }, { 39.9172, 116.4061 },
				{ 39.9185, 116.4070 }, { 39.9199, 116.4082 } };
		for (double[] fix : track) {
			// Each fix is appended as latitude,longitude; under a name ending in the order id
			// typed below.
			writer.write2file("轨迹8400", fix[0] + "," + fix[1] + ";");
		}

		TraceActivity screen = Robolectric.buildActivity(TraceActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.order_id)).setText("8400");
		screen.findViewById(R.id.show).performClick();
		// One turn with no clock movement runs what the click posted.
		Start.idle(0);

		// the code puts a red dot on the map for every entry of the file but the last two
		List<Dot> dots = new ArrayList<Dot>();
		for (Overlay overlay : screen.mapService.getmBaiduMap().getOverlays()) {
			if (overlay instanceof Dot) {
				dots.add((Dot) overlay);
			}
		}
		// Five fixes give 5 - 2 = 3 dots, matched against track[0] to track[2].
		assertEquals(track.length - 2, dots.size());
		for (int i = 0; i < dots.size(); i++) {
			assertEquals(Color.RED, dots.get(i).getColor());
			assertEquals(track[i][0], dots.get(i).getCenter().latitude, 1e-9);
			assertEquals(track[i][1], dots.get(i).getCenter().longitude, 1e-9);
		}
	}
}
