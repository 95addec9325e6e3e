package com.alrilio.driver;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alrilio.driver.activity.OnDuty;
import com.alrilio.driver.util.FileUtil;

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
		OnDuty.logIn();
	}

	/** The dots drawn on the map. */
	private static List<View> dots(ViewGroup map) {
		List<View> dots = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++) {
			View child = map.getChildAt(i);
			if (child.getClass() == View.class && child.getBackground() instanceof GradientDrawable) {
				dots.add(child);
			}
		}
		return dots;
	}

	@Test
	public void theTraceWrittenDuringAnOrderIsDrawnAsDots() throws Exception {
		// the track the taximeter wrote, one fix at a time, while order 8400 was driven
		FileUtil writer = new FileUtil(RuntimeEnvironment.getApplication());
		double[][] track = { { 39.9151, 116.4039 }, { 39.9160, 116.4050 }, { 39.9172, 116.4061 },
				{ 39.9185, 116.4070 }, { 39.9199, 116.4082 } };
		for (double[] fix : track) {
			writer.write2file("轨迹8400", fix[0] + "," + fix[1] + ";");
		}

		TraceActivity screen = Robolectric.buildActivity(TraceActivity.class).setup().get();
		ViewGroup map = (ViewGroup) screen.findViewById(R.id.mMapView);
		((EditText) screen.findViewById(R.id.order_id)).setText("8400");
		screen.findViewById(R.id.show).performClick();
		Start.idle(0);

		// the code draws every entry of the file but the last two
		List<View> dots = dots(map);
		assertEquals(track.length - 2, dots.size());
		for (View dot : dots) {
			assertEquals(Color.RED, ((GradientDrawable) dot.getBackground()).getColor().getDefaultColor());
		}
	}
}
