// Stand-in for AndBase's AbAnimationUtil (com.ab.util): turns a view about its centre.
package com.ab.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AbAnimationUtil {

	/** One full turn in durationMillis, repeated repeatCount more times in repeatMode. */
	public static void playRotateAnimation(View view, long durationMillis, int repeatCount, int repeatMode) {
		RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(durationMillis);
		animation.setRepeatCount(repeatCount);
		animation.setRepeatMode(repeatMode);
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}
}
