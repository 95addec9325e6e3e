/*
 * Checks RandomUtil's driving and waiting fares against one Price fixture, and its great-circle
 * distance in km with a 0.1 km tolerance.
 */
package com.alrilio.driver.util;

import static org.junit.Assert.assertEquals;

import com.alrilio.driver.entity.Price;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RandomUtilTest {

	// 起步价39元含10公里，超出部分每5公里20元；免费等候30分钟，之后每30分钟20元
	private static Price price() {
		Price price = new Price();
		price.setBasic_charge("39");
		price.setBasic_distance("10");
		price.setUnit_distance_out_of_basic("5");
		price.setUnit_price_out_of_basic("20");
		price.setFree_waiting_time("30");
		price.setUnit_time_out_of_basic("30");
		price.setUnit_price_waiting("20");
		return price;
	}

	@Test
	public void drivingFareIsTheBasicChargeThenEachStartedUnit() {
		// For 12.5 km, the 39 covers 10 km and the 2.5 km left starts one 5 km unit of 20, so the
		// fare is 59.
		assertEquals(59, RandomUtil.getDriverMonery(12.5, price()));
	}

	@Test
	public void waitingFareIsFreeThenEachStartedUnit() {
		// For 45 minutes, 30 are free and the 15 left start one 30-minute unit of 20, so the fare
		// is 20.
		assertEquals(20, RandomUtil.getWaitMoney("00:45:00", price()));
	}

	@Test
	public void distanceIsTheGreatCircleInKm() {
		// 天安门到外滩
		assertEquals(1068.2, RandomUtil.distance(39.9087, 116.3975, 31.2397, 121.4998), 0.1);
	}
}
