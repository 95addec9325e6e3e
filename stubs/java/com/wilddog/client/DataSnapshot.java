// Stand-in for the Wilddog SDK's DataSnapshot (com.wilddog.client): the value at a path when a listener is called back.
package com.wilddog.client;

import com.alibaba.fastjson.JSON;

public class DataSnapshot {

	private final Object value;

	DataSnapshot(Object value) {
		this.value = value;
	}

	/** The stored value: a String, a Number, a Boolean, a List or, for a node, a Map; null when none. */
	public Object getValue() {
		return value;
	}

	/** The stored value mapped onto the given type (a node onto a bean), through fastjson; null when none. */
	public <T> T getValue(Class<T> valueType) {
		if (value == null) {
			return null;
		}
		return JSON.parseObject(JSON.toJSONString(value), valueType);
	}
}
