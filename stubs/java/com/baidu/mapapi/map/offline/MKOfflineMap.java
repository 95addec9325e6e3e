// Stand-in for the Baidu Map SDK's MKOfflineMap (com.baidu.mapapi.map.offline): offline city maps from a small table of provinces and cities; start, pause and remove change each city's download record, and a main-looper Handler steps a started download to 100% and reports every step to the listener.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;

	private static final int DOWNLOADING = 1;
	private static final int PAUSED = 2;
	private static final int FINISHED = 4;
	/** Each step downloads this many percent, one step every STEP_MS. */
	private static final int STEP_RATIO = 10;
	private static final long STEP_MS = 500;
	private static final int LEVEL = 18;

	/** Cities (id, name, bytes) under their province; municipalities stand alone. */
	private static final Object[][] TABLE = {
			{ 131, "北京市", 58342511 },
			{ 289, "上海市", 51027443 },
			{ 332, "天津市", 32870164 },
			{ 132, "重庆市", 41688290 },
			{ 7, "广东省", new Object[][] { { 257, "广州市", 45207834 }, { 340, "深圳市", 39981276 } } },
			{ 11, "浙江省", new Object[][] { { 179, "杭州市", 36510348 } } },
			{ 12, "江苏省", new Object[][] { { 315, "南京市", 33472915 } } },
			{ 32, "四川省", new Object[][] { { 75, "成都市", 40218637 } } },
			{ 15, "湖北省", new Object[][] { { 218, "武汉市", 35902281 } } },
			{ 27, "陕西省", new Object[][] { { 233, "西安市", 29617452 } } },
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Download records by city id, in the order the downloads were started. */
	private final Map<Integer, MKOLUpdateElement> updates = new LinkedHashMap<Integer, MKOLUpdateElement>();
	/** The pending step of each download under way. */
	private final Map<Integer, Step> steps = new HashMap<Integer, Step>();
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * A new list built from the fixed table on each call, unlike the SDK, whose list comes from
	 * its own server data.
	 */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return records(TABLE);
	}

	/** The records of every city started, or null when there is none. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (updates.isEmpty()) {
			return null;
		}
		ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
		for (MKOLUpdateElement e : updates.values()) {
			list.add(e.copy());
		}
		return list;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		MKOLUpdateElement e = updates.get(cityID);
		return e == null ? null : e.copy();
	}

	/** Starts or resumes the download of a city of the table. */
	public boolean start(int cityID) {
		MKOLUpdateElement e = updates.get(cityID);
		if (e == null) {
			MKOLSearchRecord city = findCity(getOfflineCityList(), cityID);
			if (city == null) {
				return false;
			}
			e = new MKOLUpdateElement();
			e.cityID = city.cityID;
			e.cityName = city.cityName;
			e.size = city.size;
			e.level = LEVEL;
			updates.put(cityID, e);
		}
		if (e.status == FINISHED || e.status == DOWNLOADING) {
			return false;
		}
		e.status = DOWNLOADING;
		report(cityID);
		Step step = new Step(cityID);
		steps.put(cityID, step);
		// The progress is only timed, unlike the SDK, whose progress follows the real transfer: 10
		// percent every 500 ms, so any city, whatever its size, takes 10 steps, about 5 seconds.
		handler.postDelayed(step, STEP_MS);
		return true;
	}

	public boolean pause(int cityID) {
		MKOLUpdateElement e = updates.get(cityID);
		if (e == null || e.status != DOWNLOADING) {
			return false;
		}
		e.status = PAUSED;
		stopStep(cityID);
		return true;
	}

	public boolean remove(int cityID) {
		// Only the record and its pending step go, since nothing was written to storage, whereas
		// the SDK also deletes the downloaded map.
		stopStep(cityID);
		return updates.remove(cityID) != null;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		steps.clear();
		updates.clear();
		listener = null;
	}

	private class Step implements Runnable {
		private final int cityID;

		Step(int cityID) {
			this.cityID = cityID;
		}

		@Override
		public void run() {
			MKOLUpdateElement e = updates.get(cityID);
			e.ratio = Math.min(100, e.ratio + STEP_RATIO);
			if (e.ratio == 100) {
				e.status = FINISHED;
				steps.remove(cityID);
			} else {
				handler.postDelayed(this, STEP_MS);
			}
			report(cityID);
		}
	}

	private void stopStep(int cityID) {
		Step step = steps.remove(cityID);
		if (step != null) {
			handler.removeCallbacks(step);
		}
	}

	private void report(final int cityID) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
				}
			}
		});
	}

	private static ArrayList<MKOLSearchRecord> records(Object[][] rows) {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (Object[] row : rows) {
			MKOLSearchRecord r = new MKOLSearchRecord();
			r.cityID = (Integer) row[0];
			r.cityName = (String) row[1];
			if (row[2] instanceof Object[][]) {
				r.childCities = records((Object[][]) row[2]);
				for (MKOLSearchRecord child : r.childCities) {
					r.size += child.size;
				}
			} else {
				r.size = (Integer) row[2];
			}
			list.add(r);
		}
		return list;
	}

	private static MKOLSearchRecord findCity(ArrayList<MKOLSearchRecord> records, int cityID) {
		for (MKOLSearchRecord r : records) {
			if (r.childCities != null) {
				MKOLSearchRecord found = findCity(r.childCities, cityID);
				if (found != null) {
					return found;
				}
			} else if (r.cityID == cityID) {
				return r;
			}
		}
		return null;
	}
}
