/*
 * A stopwatch that adds up elapsed wall-clock time as hours, minutes, seconds and tenths, keeping
 * leftover milliseconds below 100 in millSecond. Each elapseTime call adds the time since the
 * previous call or resume. After pause, the next call adds almost nothing, so paused time is
 * skipped. lapTime works from the accumulated fields, so elapseTime should be called just before
 * it.
 */
package com.alrilio.driver.util;

public class timer {
	private int hour, minute, second, decSecond;// 运行时间
	private int millSecond;// 精确到毫秒
	private long curTimeInMills = -1;
	private long lastTimeInMills = -1;
	private long lastLapend;

	public timer(String Hour, String Minute, String Second) {
		setHour(Integer.parseInt(Hour));
		setMinute(Integer.parseInt(Minute));
		setSecond(Integer.parseInt(Second));
		setDecSecond(0);
		lastLapend = 0;
	}

	public timer(int Hour, int Minute, int Second) {
		setHour(Hour);
		setMinute(Minute);
		setSecond(Second);
		setDecSecond(0);
		lastLapend = 0;
	}

	public int[] elapseTime() {
		setTimeInMills();
		elaspeTime();
		int[] id_time = new int[4];
		id_time[0] = hour;
		id_time[1] = minute;
		id_time[2] = second;
		id_time[3] = decSecond;
		return id_time;
	}

	public long[] lapTime() {
		// At 1 h 2 min 5.3 s with no earlier lap, currLapend is 3725300 ms and the result is {1,
		// 2, 5, 3}, in the order hour, minute, second, tenths.
		long currLapend = hour * 3600 * 1000 + minute * 60 * 1000 + second
				* 1000 + decSecond * 100 + millSecond;
		long interval = currLapend - lastLapend;
		lastLapend = currLapend;
		long[] id_time = new long[4];
		id_time[3] = (interval % 1000) / 100;
		id_time[0] = interval / 1000 / 3600;
		id_time[1] = (interval / 1000 % 3600) / 60;
		id_time[2] = (interval / 1000) % 60;
		return id_time;
	}

	public void pause() {
		curTimeInMills = -1;
	}

	public void resume() {
		curTimeInMills = System.currentTimeMillis();
	}

	public void reset() {
		pause();
		init(0, 0, 0, 0);
		lastLapend = 0;
	}

	@Override
	public String toString() {
		return String.format("%02d:%02d:%02d.%d", hour, minute, second,
				decSecond);
	}

	public void init(int hour, int minute, int second, int decSecond) {
		setHour(hour);
		setMinute(minute);
		setSecond(second);
		setDecSecond(decSecond);
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getDecSecond() {
		return decSecond;
	}

	public void setDecSecond(int decSecond) {
		this.decSecond = decSecond;
	}

	private void setTimeInMills() {
		// After pause the stamp is -1, so both stamps are set to now and the first tick is close
		// to 0.
		if (curTimeInMills == -1)
			curTimeInMills = System.currentTimeMillis();
		lastTimeInMills = curTimeInMills;
		curTimeInMills = System.currentTimeMillis();
	}

	private void elaspeTime() {
		long tick = curTimeInMills - lastTimeInMills;
		millSecond += tick;
		// Carries run only when the lower unit overflows. With millSecond 40 and a 1375 ms tick,
		// millSecond becomes 1415, adding 14 tenths and leaving 15. Starting from 3 tenths that
		// gives 17, which adds one second and leaves 7. Hours never wrap.
		if (millSecond >= 100) {
			decSecond += millSecond / 100;
			millSecond = millSecond % 100;
			if (decSecond >= 10) {
				second += decSecond / 10;
				decSecond = decSecond % 10;
				if (second >= 60) {
					minute += second / 60;
					second = second % 60;
					if (minute >= 60) {
						hour += minute / 60;
						minute = minute % 60;
					}
				}
			}
		}
	}
}
