// Stand-in for AndBase's AbWheelUtil (com.ab.view.wheel): year, month and day wheels that write the chosen date into a TextView.
package com.ab.view.wheel;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AbWheelUtil {

	/**
	 * Years run from startYear to startYear + endYearOffset. The wheels begin at defaultYear,
	 * defaultMonth (1 to 12) and defaultDay, or at 1 January of startYear when initStart is set. OK
	 * writes the date as yyyy-MM-dd into mText and closes the dialog holding the wheels; cancel only
	 * closes it.
	 */
	public static void initWheelDatePicker(Activity activity, final TextView mText, final AbWheelView mWheelViewY,
			final AbWheelView mWheelViewM, final AbWheelView mWheelViewD, Button okBtn, Button cancelBtn,
			int defaultYear, int defaultMonth, int defaultDay, int startYear, int endYearOffset, boolean initStart) {
		mWheelViewY.setValues(startYear, startYear + endYearOffset, "年");
		mWheelViewM.setValues(1, 12, "月");
		if (initStart) {
			mWheelViewY.setCurrentValue(startYear);
			mWheelViewM.setCurrentValue(1);
		} else {
			mWheelViewY.setCurrentValue(defaultYear);
			mWheelViewM.setCurrentValue(defaultMonth);
		}
		mWheelViewD.setValues(1, daysInMonth(mWheelViewY.getCurrentValue(), mWheelViewM.getCurrentValue()), "日");
		mWheelViewD.setCurrentValue(initStart ? 1 : defaultDay);

		// The day wheel follows the month's length.
		AbWheelView.OnWheelChangedListener dayRange = new AbWheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				mWheelViewD.setValues(1, daysInMonth(mWheelViewY.getCurrentValue(), mWheelViewM.getCurrentValue()), "日");
			}
		};
		mWheelViewY.setOnWheelChangedListener(dayRange);
		mWheelViewM.setOnWheelChangedListener(dayRange);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mText.setText(String.format(Locale.US, "%04d-%02d-%02d", mWheelViewY.getCurrentValue(),
						mWheelViewM.getCurrentValue(), mWheelViewD.getCurrentValue()));
				AbDialogUtil.removeDialog(v);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v);
			}
		});
	}

	private static int daysInMonth(int year, int month) {
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
