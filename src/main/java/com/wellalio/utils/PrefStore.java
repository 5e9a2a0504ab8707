/*
 * Wraps one private SharedPreferences file, named by Const.PREF_NAME, in typed get and set calls.
 * Each write is applied at once in memory and saved to disk in the background.
 */
package com.wellalio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings (remembered sign-in, profile, location, passenger counts), kept in
 * one SharedPreferences file.
 */
public class PrefStore {

    private final SharedPreferences preferences;

    public PrefStore(Context context) {
        preferences = context.getSharedPreferences(Const.PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean containValue(String key) {
        return preferences.contains(key);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Returns null when the key was never saved.
        return preferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0, the same as a saved 0. Use containValue to tell the two apart.
        return preferences.getInt(key, 0);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
