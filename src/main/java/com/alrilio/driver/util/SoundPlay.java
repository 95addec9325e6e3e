/*
 * Wraps one lazily created SoundPool for short sounds on the ring stream. put loads a resource,
 * stores its pool ID under a key and also records the key in insertion order. play(String) then
 * plays by key and play(int) by position, and both refuse until a load-complete callback has
 * fired. destroy releases the pool and empties both collections, but getInstance keeps returning
 * the same object.
 */
package com.alrilio.driver.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoundPlay {
	private SoundPool soundPool;
	private HashMap<String, Integer> data;
	private boolean isLoadOver = false;
	private Context context;
	private List<String> soundName;

	private static SoundPlay sound;

	private SoundPlay(Context context) {
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		data = new HashMap<String, Integer>();
		soundName = new ArrayList<String>();
		// Up to 5 sounds can play at once on the ring stream.
		soundPool = new SoundPool(5, AudioManager.STREAM_RING, 100);
	}

	public void put(String key, Integer resId)
			throws IndexOutOfBoundsException, FileNotFoundException {
		// Each put clears the loaded flag and registers a new listener, and any finished load sets
		// the flag again. With several loads pending, the flag can therefore turn true before
		// every sound is ready.
		isLoadOver = false;
		data.put(key, soundPool.load(context, resId, 100));
		soundName.add(key);
		soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool arg0, int arg1,
							int arg2) {
						isLoadOver = true;
					}

				});
	}

	public static SoundPlay getInstance(Context context) {

		if (sound == null) {
			sound = new SoundPlay(context);
		}
		return sound;
	}

	public boolean play(String index) {
		boolean flag = true;
		try {
			if (isLoadOver) {
				soundPool.play(data.get(index), 1, // 设置左声道音量
						1, // 设置右声道音量
						0, // 设置优先级
						0, // 循环播放次数 
						1.0f// 回放速度,范围是0.5到2.0f
				);
			} else {
				System.out.println("尚未加载完毕");
				flag = false;
			}
		} catch (Exception e) {
			// An unknown key makes data.get return null, and unboxing it throws inside the try, so
			// the method returns false.
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public boolean play(int index) throws IndexOutOfBoundsException,
			FileNotFoundException {
		boolean flag = false;
		if (isLoadOver) {
			// An index beyond the number of put calls throws IndexOutOfBoundsException to the
			// caller.
			soundPool.play(data.get(soundName.get(index)), 1, 1, 0, 0, 1.0f);
			flag = true;
		} else {
			System.out.println("尚未加载完毕");
		}
		return flag;
	}

	public void pause() {

	}

	public void destroy() {
		if (soundPool != null) {
			soundPool.release();
		}
		if (!data.isEmpty()) {
			data.clear();
		}
		if (!soundName.isEmpty()) {
			soundName.clear();
		}

	}

	public boolean cleanSoundMap() {
		boolean flag = false;
		if (!data.isEmpty()) {
			data.clear();
			flag = true;
		}
		return flag;
	}

	public boolean cleanSoundName() {
		boolean flag = false;
		if (!soundName.isEmpty()) {
			soundName.clear();
			flag = true;
		}
		return flag;
	}

}
