/*
 * Orders a map's entries by value, smallest first, and returns them in a LinkedHashMap, whose
 * iteration keeps that order. The input map is left unchanged.
 */
package com.alrilio.driver.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Utils {

	/**
	 * 按值从小到大排序（距离最近的在前），返回保持该顺序的Map
	 */
	public static Map<String, Double> sortMapByValue(Map<String, Double> map) {
		List<Map.Entry<String, Double>> entries = new ArrayList<Map.Entry<String, Double>>(map.entrySet());
		// Collections.sort is stable, so entries with equal values keep the input map's iteration
		// order.
		Collections.sort(entries, new Comparator<Map.Entry<String, Double>>() {
			@Override
			public int compare(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		});
		Map<String, Double> sorted = new LinkedHashMap<String, Double>();
		for (Map.Entry<String, Double> entry : entries) {
			sorted.put(entry.getKey(), entry.getValue());
		}
		return sorted;
	}
}
