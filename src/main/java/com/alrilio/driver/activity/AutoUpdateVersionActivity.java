/*
 * Downloads a new install package and hands it to the system installer. onCreate starts a worker
 * thread that runs downloadApk, which reads the static downloadUrl. That must be set before this
 * screen starts. The worker writes the file and posts progress, finish or fail messages to the
 * handler on the main thread. On finish the handler opens the installer for apkFile, which the
 * worker filled in, and then closes this screen.
 */
package com.alrilio.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilio.driver.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 自动更新页面：下载新版本安装包，下载完成后交给系统安装。
 */
public class AutoUpdateVersionActivity extends Activity {

	/**
	 * 新版本下载地址，由 VersionService 设置
	 */
	public static String downloadUrl = null;

	private static final int DOWNLOAD_PROGRESS = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;

	private ProgressBar mProgressBar;
	private TextView mTvProgress;
	private File apkFile;

	/**
	 * The handler is built when the activity is created on the main thread, so the worker's
	 * messages are handled on that thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PROGRESS:
				mProgressBar.setProgress(msg.arg1);
				mTvProgress.setText(msg.arg1 + "%");
				break;
			case DOWNLOAD_FINISH:
				installApk();
				finish();
				break;
			case DOWNLOAD_FAIL:
				Toast.makeText(AutoUpdateVersionActivity.this, "抱歉，新版本下载失败！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_update_version);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_updateProgress);
		mTvProgress = (TextView) findViewById(R.id.tv_updateProgress);
		// 下载在子线程中进行
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	/**
	 * 下载安装包到 sd 卡的 .alrilio 目录
	 */
	private void downloadApk() {
		try {
			// If downloadUrl is null, the URL constructor throws, and control goes to the catch
			// below, which reports DOWNLOAD_FAIL.
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.alrilio/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The saved name is everything after the last slash, so a URL ending in /driver.apk is
			// written to .alrilio/driver.apk, replacing any earlier file of that name.
			apkFile = new File(dir, downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[1024];
			int count = 0;
			int lastProgress = -1;
			int numread;
			while ((numread = is.read(buf)) != -1) {
				fos.write(buf, 0, numread);
				count += numread;
				// 更新进度
				int progress = length > 0 ? (int) (count * 100L / length) : 0;
				if (progress != lastProgress) {
					lastProgress = progress;
					handler.obtainMessage(DOWNLOAD_PROGRESS, progress, 0).sendToTarget();
				}
			}
			fos.close();
			is.close();
			conn.disconnect();
			handler.sendEmptyMessage(DOWNLOAD_FINISH);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DOWNLOAD_FAIL);
		}
	}

	/**
	 * 安装下载好的安装包
	 */
	private void installApk() {
		// The handler calls this before finish(), and only after DOWNLOAD_FINISH, so apkFile has
		// been set by the worker.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
