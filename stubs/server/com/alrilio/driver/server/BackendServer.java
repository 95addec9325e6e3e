// Stand-in for the driver app's back-end servers (its API hosts, the image and download hosts, the web pages), reached through the run's proxy settings.
package com.alrilio.driver.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's back-end on this machine. Every request comes in through the run's proxy settings
 * with whatever placeholder host the app wrote, so requests are routed by their path alone
 * ("//" collapsed to "/"):
 * - the API paths DriverBackend knows (form POSTs, answered with one JSON object);
 * - GET of a file under www/ (avatars, the update file, the web pages, ".html" optional);
 * - anything else goes to TraceServer, and is 404 when that does not take it either.
 *
 * https (http.proxyHost is for http:// only): a second port takes the "CONNECT host:443" that
 * HttpsURLConnection sends to https.proxyHost/https.proxyPort and joins the tunnel to a local
 * HttpsServer answering the same way, whose certificate (made by keytool at build time, named
 * api.example and the app's other API hosts) the run trusts through javax.net.ssl.trustStore.
 */
public class BackendServer {

	public static final String KEYSTORE_PASSWORD = "changeit";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final DriverBackend backend;
	private final File www;
	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}
	});
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket tunnels;

	private BackendServer(DriverBackend backend, File www) {
		this.backend = backend;
		this.www = www;
	}

	/** The seed's data as read from dir/seed.json. */
	public static JSONObject readSeed(File dir) throws IOException {
		return JSON.parseObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), UTF8));
	}

	/**
	 * Starts the server on free loopback ports with the state of dir/seed.json and the files of
	 * dir/www; keystore holds the https certificate.
	 */
	public static BackendServer start(File dir, File keystore) throws IOException, GeneralSecurityException {
		final BackendServer server = new BackendServer(new DriverBackend(readSeed(dir)), new File(dir, "www"));
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.handle(exchange);
			}
		};
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.http.createContext("/", handler);
		server.http.setExecutor(server.pool);
		server.http.start();

		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keystore);
		try {
			keys.load(in, KEYSTORE_PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, KEYSTORE_PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(factory.getKeyManagers(), null, null);
		server.https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.https.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.https.createContext("/", handler);
		server.https.setExecutor(server.pool);
		server.https.start();

		server.tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		server.pool.execute(new Runnable() {
			@Override
			public void run() {
				server.acceptTunnels();
			}
		});
		return server;
	}

	/** The port to set as http.proxyPort. */
	public int port() {
		return http.getAddress().getPort();
	}

	/** The port to set as https.proxyPort. */
	public int httpsProxyPort() {
		return tunnels.getLocalPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			if (backend.knows(path)) {
				Map<String, String> form = new HashMap<String, String>();
				Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
				readForm(ex, form, files);
				JSONObject answer = backend.answer(path, form, files);
				send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(UTF8));
				return;
			}
			File file = file(path);
			if (file != null && "GET".equals(ex.getRequestMethod())) {
				send(ex, 200, contentType(file), Files.readAllBytes(file.toPath()));
				return;
			}
			if (TraceServer.handle(ex, path)) {
				return;
			}
			send(ex, 404, "text/plain; charset=utf-8", ("没有这个地址：" + path).getBytes(UTF8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", ("服务器内部错误：" + e).getBytes(UTF8));
		} finally {
			ex.close();
		}
	}

	/** The file under www for the path, trying path.html too; null when there is none. */
	private File file(String path) throws IOException {
		String root = www.getCanonicalPath() + File.separator;
		for (String name : new String[] {path, path + ".html"}) {
			File f = new File(www, name).getCanonicalFile();
			if (f.getPath().startsWith(root) && f.isFile()) {
				return f;
			}
		}
		return null;
	}

	private static String contentType(File f) {
		String name = f.getName();
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---------------------------------------------------------------- request bodies

	/** The query's and the body's fields: url-encoded, or multipart with its files by file name. */
	private static void readForm(HttpExchange ex, Map<String, String> form, Map<String, byte[]> files) throws IOException {
		decode(ex.getRequestURI().getRawQuery(), form);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0].trim();
			if (boundary.startsWith("\"")) {
				boundary = boundary.substring(1, boundary.length() - 1);
			}
			multipart(body, ("--" + boundary).getBytes(UTF8), form, files);
		} else {
			decode(new String(body, UTF8), form);
		}
	}

	private static void decode(String text, Map<String, String> form) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void multipart(byte[] body, byte[] boundary, Map<String, String> form, Map<String, byte[]> files) {
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return;
			}
			int next = indexOf(body, boundary, start);
			if (next < 0) {
				return;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			if (headEnd < 0 || headEnd > next) {
				return;
			}
			String head = new String(body, start, headEnd - start, UTF8);
			byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			String name = parameter(head, "name");
			String fileName = parameter(head, "filename");
			if (fileName != null) {
				files.put(fileName, content);
			} else if (name != null) {
				form.put(name, new String(content, UTF8));
			}
			at = next;
		}
	}

	/** A parameter of the part's Content-Disposition line, e.g. name="userfile". */
	private static String parameter(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String field : line.split(";")) {
				field = field.trim();
				if (field.startsWith(key + "=")) {
					String value = field.substring(key.length() + 1);
					return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- https tunnels

	private void acceptTunnels() {
		while (true) {
			final Socket client;
			try {
				client = tunnels.accept();
			} catch (IOException e) {
				return;
			}
			pool.execute(new Runnable() {
				@Override
				public void run() {
					tunnel(client);
				}
			});
		}
	}

	/** Answers "CONNECT host:443" with 200 and joins the tunnel to the local HttpsServer. */
	private void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					client.close();
					return;
				}
				head.write(b);
			}
			OutputStream out = client.getOutputStream();
			if (!head.toString("ISO-8859-1").startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(UTF8));
				client.close();
				return;
			}
			final Socket local = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF8));
			out.flush();
			final InputStream fromLocal = local.getInputStream();
			final OutputStream toClient = out;
			final Socket tunnel = client;
			pool.execute(new Runnable() {
				@Override
				public void run() {
					pipe(fromLocal, toClient);
					try {
						tunnel.close();
					} catch (IOException ignored) {
					}
				}
			});
			pipe(in, local.getOutputStream());
			local.close();
			client.close();
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void pipe(InputStream in, OutputStream out) {
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed the tunnel
		}
	}
}
