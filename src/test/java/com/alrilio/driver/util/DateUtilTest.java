/*
 * Checks DateUtil on "yyyy-MM-dd HH:mm:ss" text: the date in year-month-day characters, the time
 * of day, whole days between two times (the later time first gives 2), and empty text for
 * unparsable input.
 */
package com.alrilio.driver.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

	@Test
	public void convertsOrderTimesForTheLists() {
		assertEquals("2016年05月03日", DateUtil.converToStringForMyOrder("2016-05-03 14:07:09"));
		assertEquals("14:07:09", DateUtil.converToStringTime("2016-05-03 14:07:09"));
		assertEquals(2, DateUtil.getDays("2016-05-03 10:00:00", "2016-05-01 10:00:00"));
		assertEquals("", DateUtil.converToStringForMyOrder("not a date"));
	}
}
