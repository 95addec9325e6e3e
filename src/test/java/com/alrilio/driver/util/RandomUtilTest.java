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
		assertEquals(39, RandomUtil.getDriverMonery(0.0, price()));
		assertEquals(39, RandomUtil.getDriverMonery(Double.valueOf(10.0), price()));
		assertEquals(59, RandomUtil.getDriverMonery(Double.parseDouble("10.001"), price()));
		assertEquals(59, RandomUtil.getDriverMonery(15.0, price()));
		assertEquals(79, RandomUtil.getDriverMonery(15.001, price()));
		// 计价器每次累加的里程带来的小数误差不算开始一个新的单位
		Double km = 0.0;
		for (int i = 0; i < 300; i++) {
			km = km + 0.05;
		}
		assertEquals(59, RandomUtil.getDriverMonery(km, price()));
	}

	@Test
	public void waitingFareIsFreeThenEachStartedUnit() {
		assertEquals(0, RandomUtil.getWaitMoney("00:00:00", price()));
		assertEquals(0, RandomUtil.getWaitMoney("00:30:00", price()));
		assertEquals(20, RandomUtil.getWaitMoney("00:30:01", price()));
		assertEquals(20, RandomUtil.getWaitMoney("01:00:00", price()));
		assertEquals(40, RandomUtil.getWaitMoney("01:00:01", price()));
		assertEquals(0, RandomUtil.getWaitMoneyByMinutes("30", price()));
		assertEquals(20, RandomUtil.getWaitMoneyByMinutes("31", price()));
		assertEquals(40, RandomUtil.getWaitMoneyByMinutes("61", price()));
	}

	@Test
	public void distanceIsTheGreatCircleInKm() {
		assertEquals(0.0, RandomUtil.distance(39.9, 116.4, 39.9, 116.4), 1e-9);
		// 纬度相差0.001度约111米
		assertEquals(0.1112, RandomUtil.getDistanceByBaiDu(39.9, 116.4, 39.901, 116.4), 0.0001);
		// 天安门到外滩
		assertEquals(1068.2, RandomUtil.GetDistance(39.9087, 116.3975, Double.valueOf(31.2397), Double.valueOf(121.4998)), 0.1);
		assertEquals(RandomUtil.GetDistance(31.2397, 121.4998, 39.9087, 116.3975), RandomUtil.distance(39.9087, 116.3975, 31.2397, 121.4998), 1e-9);
	}
}
