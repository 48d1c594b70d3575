/*
 * Declares a typed key-value store in which each put writes one value under a key and each get
 * returns the stored value or the given default. A string list is stored and read back under a
 * single key.
 */
package com.ironsource.appmanager.preferences;

import java.util.List;

public interface PreferencesStore {
	void putString(String key, String value);
	String getString(String key, String defaultValue);

	void putBoolean(String key, boolean value);
	boolean getBoolean(String key, boolean defaultValue);

	void putInt(String key, int value);
	int getInt(String key, int defaultValue);

	void putLong(String key, long value);
	long getLong(String key, long defaultValue);

	void putFloat(String key, float value);
	float getFloat(String key, float defaultValue);

	void putStringList(String key, List<String> value);
	List<String> getStringList(String key, List<String> defaultValue);
}
