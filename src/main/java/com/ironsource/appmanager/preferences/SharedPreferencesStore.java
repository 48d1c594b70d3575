/*
 * Implements PreferencesStore over one private SharedPreferences file named at construction. Every
 * write opens its own editor and goes through commitOrApply. The interface methods write
 * asynchronously, and the overloads with a sync flag can block until the write is on disk. String
 * lists are kept as one comma-joined string, and putObject and getObject store objects as Gson
 * JSON.
 */
package com.ironsource.appmanager.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ironsource.appmanager.logging.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreferencesStore implements PreferencesStore {
	private SharedPreferences preferences;

	/**
	 * One Gson shared by all instances; Gson instances are thread-safe.
	 */
	private static Gson gson = new Gson();

	public SharedPreferencesStore(Context context, String prefsName) {
		preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	@Override
	public void putString(String key, String value) {
		// Interface writes always go through apply rather than commit.
		putString(key, value, false);
	}

	@SuppressLint("CommitPrefEdits")
	public void putString(String key, String value, boolean sync) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		commitOrApply(edit, sync);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		putBoolean(key, value, false);
	}

	@SuppressLint("CommitPrefEdits")
	public void putBoolean(String key, boolean value, boolean sync) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(key, value);
		commitOrApply(edit, sync);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	@Override
	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	@Override
	public void putLong(String key, long value) {
		putLong(key, value, false);
	}

	@SuppressLint("CommitPrefEdits")
	public void putLong(String key, long value, boolean sync) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong(key, value);
		commitOrApply(edit, sync);
	}

	@SuppressLint("CommitPrefEdits")
	public void putInt(String key, int value, boolean sync) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(key, value);
		commitOrApply(edit, sync);
	}

	@Override
	public void putInt(String key, int value) {
		putInt(key, value, false);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	@Override
	public void putStringList(String key, List<String> value) {
		putStringList(key, value, false);
	}

	public void putStringList(String key, List<String> value, boolean sync) {
		if (value == null) {
			value = new ArrayList<>();
		}
		// Elements must not contain commas: ["a","b,c"] is stored as "a,b,c" and reads back as
		// three items. A null list is stored as an empty string.
		putString(key, TextUtils.join(",", value), sync);
	}

	@Override
	public List<String> getStringList(String key, List<String> defaultValue) {
		// Reads null rather than a default so that an absent key can be told apart from a stored
		// empty list.
		String res = preferences.getString(key, null);
		if (res != null) {
			// TextUtils.split returns an empty array for "", so a stored empty list reads back
			// empty; the result is a new mutable ArrayList.
			String [] split = TextUtils.split(res, ",");
			defaultValue = new ArrayList<>(Arrays.asList(split));
		}

		// When the key is absent, the caller's default comes back as the same object.
		return defaultValue;
	}

	@Override
	public void putFloat(String key, float value) {
		putFloat(key, value, false);
	}

	@SuppressLint("CommitPrefEdits")
	public void putFloat(String key, float value, boolean sync) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putFloat(key, value);
		commitOrApply(edit, sync);
	}

	@Override
	public float getFloat(String key, float defaultValue) {
		return preferences.getFloat(key, defaultValue);
	}

	@SuppressLint("CommitPrefEdits")
	public void putObject(String key, Object value, boolean sync) {
		if (value == null) {
			// null is rejected before it reaches serialization.
			throw new IllegalArgumentException("Cannot put 'null' object into preferences");
		}

		String json = toJson(value);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, json);
		commitOrApply(edit, sync);
	}

	public <T> T getObject(String key, Type type) {
		// A missing key gives null, and Gson returns null for null input.
		String jsonString = preferences.getString(key, null);
		return fromJson(jsonString, type);
	}

	public void remove(String key) {
		// Always asynchronous; there is no sync option.
		preferences.edit().remove(key).apply();
	}

	private void commitOrApply(SharedPreferences.Editor edit, boolean sync) {
		if (sync) {
			// commit blocks until the write reaches disk, and its boolean result is discarded;
			// apply updates memory at once and writes in the background.
			edit.commit();
		} else {
			edit.apply();
		}
	}

	private static String toJson(Object object) {
		return gson.toJson(object);
	}

	private static <T> T fromJson(String json, Type modelType) {
		T model;
		try {
			// The cast to T is unchecked, so a type that does not match the caller's T fails only
			// where the result is used.
			model = gson.fromJson(json, modelType);
		} catch (JsonSyntaxException exception) {
			// Malformed JSON is reported through Logger.logException and yields null, the same
			// result as a missing key.
			String errorMessage = "Failed to retrieve " + modelType + " from cache: " + exception.getMessage();
			Logger.logException(new IllegalStateException(errorMessage));
			model = null;
		}
		return model;
	}
}
