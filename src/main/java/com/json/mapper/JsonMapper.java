/*
 * Wraps one Gson instance per mapper. Any runtime exception from parsing, such as malformed JSON,
 * becomes a null result instead of reaching the caller.
 */
package com.json.mapper;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Reads server JSON into the given type. Empty text or text that is not that JSON gives null, which
 * every caller checks for.
 */
public class JsonMapper {
	private Gson gson = new Gson();

	public <T> T fromJson(String json, Class<T> type) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
