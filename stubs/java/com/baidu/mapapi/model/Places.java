// Stand-ins' data (not an SDK class): a small table of real named places of Beijing with their street addresses, shared by the location and search stand-ins.
package com.baidu.mapapi.model;

import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

	public static final class Place {
		public final String name;
		public final String country;
		public final String province;
		public final String city;
		public final String district;
		public final String street;
		public final String streetNumber;
		/** BD-09, the coordinates the SDK hands out. */
		public final LatLng location;

		Place(String name, String district, String street, String streetNumber, double wgsLat, double wgsLng) {
			this.name = name;
			this.country = COUNTRY;
			this.province = PROVINCE;
			this.city = CITY;
			this.district = district;
			this.street = street;
			this.streetNumber = streetNumber;
			this.location = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
					.coord(new LatLng(wgsLat, wgsLng)).convert();
		}

		/** The address as the SDK writes it: city, district, street and number. */
		public String address() {
			return city + district + street + streetNumber;
		}
	}

	private static final String COUNTRY = "中国";
	private static final String PROVINCE = "北京市";
	private static final String CITY = "北京市";

	/** Name, district, street, street number, WGS-84 latitude and longitude. */
	private static final List<Place> ALL = new ArrayList<Place>();
	static {
		ALL.add(new Place("天安门", "东城区", "东长安街", "", 39.9087, 116.3975));
		ALL.add(new Place("故宫博物院", "东城区", "景山前街", "4号", 39.9163, 116.3972));
		ALL.add(new Place("王府井百货大楼", "东城区", "王府井大街", "255号", 39.9139, 116.4108));
		ALL.add(new Place("北京站", "东城区", "毛家湾胡同", "甲13号", 39.9029, 116.4270));
		ALL.add(new Place("北京西站", "丰台区", "莲花池东路", "118号", 39.8950, 116.3218));
		ALL.add(new Place("北京南站", "丰台区", "车站路", "12号", 39.8651, 116.3785));
		ALL.add(new Place("天坛公园", "东城区", "天坛内东里", "7号", 39.8822, 116.4066));
		ALL.add(new Place("雍和宫", "东城区", "雍和宫大街", "12号", 39.9473, 116.4172));
		ALL.add(new Place("西单商场", "西城区", "西单北大街", "120号", 39.9109, 116.3739));
		ALL.add(new Place("中国国际贸易中心", "朝阳区", "建国门外大街", "1号", 39.9093, 116.4597));
		ALL.add(new Place("三里屯太古里", "朝阳区", "三里屯路", "19号", 39.9343, 116.4551));
		ALL.add(new Place("国家体育场", "朝阳区", "国家体育场南路", "1号", 39.9929, 116.3965));
		ALL.add(new Place("北京大学", "海淀区", "颐和园路", "5号", 39.9869, 116.3059));
		ALL.add(new Place("清华大学", "海淀区", "双清路", "30号", 40.0003, 116.3262));
		ALL.add(new Place("颐和园", "海淀区", "新建宫门路", "19号", 39.9999, 116.2755));
	}

	private Places() {
	}

	public static List<Place> all() {
		return Collections.unmodifiableList(ALL);
	}

	/** The max places nearest to point (BD-09), nearest first. */
	public static List<Place> nearest(final LatLng point, int max) {
		List<Place> sorted = new ArrayList<Place>(ALL);
		Collections.sort(sorted, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(point, a.location), distance(point, b.location));
			}
		});
		return new ArrayList<Place>(sorted.subList(0, Math.min(max, sorted.size())));
	}

	/** Great-circle distance in metres. */
	private static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
	}
}
