// Stand-in for AndBase's AbRequestParams (com.ab.http): the files of a multipart request, by field name.
package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, File file) {
		fileParams.put(key, file);
	}

	Map<String, File> getFileParams() {
		return fileParams;
	}
}
