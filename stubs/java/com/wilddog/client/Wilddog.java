// Stand-in for the Wilddog SDK's Wilddog reference (com.wilddog.client): one in-memory tree per process, keyed by the URL's path after the host.
package com.wilddog.client;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A reference to one path of the database. Every URL names the same database whatever its host, so
 * "https://a.example/drivers/12" and new Wilddog("https://b.example/drivers").child("12") are the
 * same node. Values are kept as Strings, Numbers, Booleans, Lists and Maps (a node); a path with no
 * value holds null, and a node left empty vanishes. Writes may come from any thread; the tree is
 * kept under one lock. Listeners are called back on the main looper.
 */
public class Wilddog {

	private static final Object LOCK = new Object();
	/** The whole database; null while it is empty. */
	private static Object data = null;
	private static final List<Registration> registrations = new ArrayList<Registration>();

	private final List<String> path;

	public Wilddog(String url) {
		String rest = url;
		int scheme = rest.indexOf("://");
		if (scheme >= 0) {
			rest = rest.substring(scheme + 3);
		}
		int slash = rest.indexOf('/');
		this.path = slash < 0 ? new ArrayList<String>() : split(rest.substring(slash));
	}

	private Wilddog(List<String> path) {
		this.path = path;
	}

	public Wilddog child(String pathString) {
		List<String> childPath = new ArrayList<String>(path);
		childPath.addAll(split(pathString));
		return new Wilddog(childPath);
	}

	public void setValue(Object value) {
		synchronized (LOCK) {
			data = put(data, path, 0, normalize(value));
			changed();
		}
	}

	public void updateChildren(Map<String, Object> children) {
		synchronized (LOCK) {
			for (Map.Entry<String, Object> entry : children.entrySet()) {
				List<String> childPath = new ArrayList<String>(path);
				childPath.addAll(split(entry.getKey()));
				data = put(data, childPath, 0, normalize(entry.getValue()));
			}
			changed();
		}
	}

	public void removeValue() {
		synchronized (LOCK) {
			data = put(data, path, 0, null);
			changed();
		}
	}

	public OnDisconnect onDisconnect() {
		return new OnDisconnect();
	}

	/** Calls the listener back now with the value here, and again each time that value changes. */
	public ValueEventListener addValueEventListener(ValueEventListener listener) {
		synchronized (LOCK) {
			Registration registration = new Registration(path, listener);
			Object now = get(data, path);
			registration.last = copy(now);
			registrations.add(registration);
			deliver(registration, copy(now));
		}
		return listener;
	}

	/** Calls the listener back once with the value here. */
	public void addListenerForSingleValueEvent(final ValueEventListener listener) {
		final Object now;
		synchronized (LOCK) {
			now = copy(get(data, path));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onDataChange(new DataSnapshot(now));
			}
		});
	}

	public void removeEventListener(ValueEventListener listener) {
		synchronized (LOCK) {
			Iterator<Registration> iterator = registrations.iterator();
			while (iterator.hasNext()) {
				Registration registration = iterator.next();
				if (registration.listener == listener && registration.path.equals(path)) {
					registration.active = false;
					iterator.remove();
				}
			}
		}
	}

	/** Under LOCK: every listener whose value the last write changed is called back with it. */
	private static void changed() {
		for (Registration registration : registrations) {
			Object now = get(data, registration.path);
			if (!equal(now, registration.last)) {
				registration.last = copy(now);
				deliver(registration, copy(now));
			}
		}
	}

	private static void deliver(final Registration registration, final Object value) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (LOCK) {
					if (!registration.active) {
						return;
					}
				}
				registration.listener.onDataChange(new DataSnapshot(value));
			}
		});
	}

	/** Puts value (null removes) at path[i..] under node and gives the node back, null when empty. */
	@SuppressWarnings("unchecked")
	private static Object put(Object node, List<String> path, int i, Object value) {
		if (i == path.size()) {
			return value;
		}
		Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
		String key = path.get(i);
		Object child = put(map.get(key), path, i + 1, value);
		if (child == null) {
			map.remove(key);
		} else {
			map.put(key, child);
		}
		return map.isEmpty() ? null : map;
	}

	private static Object get(Object node, List<String> path) {
		for (String key : path) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	/** Brings a written value to the tree's kinds: beans become Maps (through fastjson). */
	private static Object normalize(Object value) {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Map) {
			Map<String, Object> map = new TreeMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				Object child = normalize(entry.getValue());
				if (child != null) {
					map.put(String.valueOf(entry.getKey()), child);
				}
			}
			return map.isEmpty() ? null : map;
		}
		if (value instanceof Collection) {
			List<Object> list = new ArrayList<Object>();
			for (Object item : (Collection<?>) value) {
				list.add(normalize(item));
			}
			return list.isEmpty() ? null : list;
		}
		Object json = JSON.toJSON(value);
		if (json instanceof Map || json instanceof Collection) {
			return normalize(json);
		}
		return json == null ? null : json.toString();
	}

	/** A copy that a listener may keep or change without touching the tree. */
	private static Object copy(Object value) {
		if (value instanceof Map) {
			Map<String, Object> map = new TreeMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put((String) entry.getKey(), copy(entry.getValue()));
			}
			return map;
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object item : (List<?>) value) {
				list.add(copy(item));
			}
			return list;
		}
		return value;
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private static List<String> split(String pathString) {
		List<String> parts = new ArrayList<String>();
		for (String part : Arrays.asList(pathString.split("/"))) {
			if (part.length() > 0) {
				parts.add(part);
			}
		}
		return parts;
	}

	/** One value listener at one path, with the value it was last given. */
	private static final class Registration {
		final List<String> path;
		final ValueEventListener listener;
		Object last;
		boolean active = true;

		Registration(List<String> path, ValueEventListener listener) {
			this.path = path;
			this.listener = listener;
		}
	}
}
