/*
 * Appends text to files in a driverTraction folder on external storage and reads it back.
 * write2file adds .txt to the name and writes UTF-8. getFile does not add the suffix, so text
 * written as "trip" is read back with ReadTxtFile(getFile("trip.txt")), which also decodes UTF-8.
 * IsExist, unlike the other methods, takes a full path.
 */
package com.alrilio.driver.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 轨迹、公里数记录文件：外部存储的driverTraction目录下的“名称.txt”
 */
public class FileUtil {

	private File dir;

	public FileUtil(Context context) {
		dir = new File(Environment.getExternalStorageDirectory(), "driverTraction");
	}

	/**
	 * 把text追加到driverTraction/name.txt
	 */
	public void write2file(String name, String text) {
		// The folder is created on every write, since nothing else makes sure it exists; mkdirs
		// does nothing when it already does.
		dir.mkdirs();
		OutputStream out = null;
		try {
			// true opens the file in append mode, so each call adds to the end and never truncates
			// earlier text.
			out = new FileOutputStream(new File(dir, name + ".txt"), true);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 文件不存在返回"0"，存在返回"1"
	 */
	public String IsExist(String path) {
		return new File(path).exists() ? "1" : "0";
	}

	/**
	 * driverTraction目录下名为fileName的文件
	 */
	public File getFile(String fileName) {
		return new File(dir, fileName);
	}

	/**
	 * 读出文件的全部文字，文件不存在时返回""
	 */
	public String ReadTxtFile(File file) {
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure returns the same "" as a missing file, so callers cannot tell the two
			// apart.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
