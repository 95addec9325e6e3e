// Stand-in for AndBase's AbHttpUtil (com.ab.http): multipart POSTs over HttpURLConnection off the main thread, answered on the main thread.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class AbHttpUtil {

	private static AbHttpUtil instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String encode = "UTF-8";
	private int timeout = 10000;

	private AbHttpUtil() {
	}

	/** One instance per process, so the encoding and timeout set once hold for every later post. */
	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	/** The charset of the field headers sent and of the answer read. */
	public void setEncode(String encode) {
		this.encode = encode;
	}

	/** Connect and read timeout, in milliseconds. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** Sends the params' files as multipart/form-data to url. */
	public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
		final String charset = encode;
		final int timeoutMs = timeout;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				int statusCode = 0;
				String content;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					String boundary = "----AbHttpUtil" + System.currentTimeMillis();
					conn.setConnectTimeout(timeoutMs);
					conn.setReadTimeout(timeoutMs);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
						File file = entry.getValue();
						out.write(("--" + boundary + "\r\n"
								+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
								+ file.getName() + "\"\r\n"
								+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(charset));
						InputStream in = new FileInputStream(file);
						try {
							copy(in, out);
						} finally {
							in.close();
						}
						out.write("\r\n".getBytes(charset));
					}
					out.write(("--" + boundary + "--\r\n").getBytes(charset));
					out.close();
					statusCode = conn.getResponseCode();
					InputStream body = statusCode >= 200 && statusCode < 300 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					if (body != null) {
						copy(body, bytes);
						body.close();
					}
					content = new String(bytes.toByteArray(), charset);
					conn.disconnect();
					if (statusCode < 200 || statusCode >= 300) {
						error = new IOException("HTTP " + statusCode);
					}
				} catch (IOException e) {
					content = e.getMessage();
					error = e;
				}
				final int code = statusCode;
				final String text = content;
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							listener.onSuccess(code, text);
						} else {
							listener.onFailure(code, text, failure);
						}
						listener.onFinish();
					}
				});
			}
		}).start();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
