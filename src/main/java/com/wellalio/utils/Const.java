/*
 * Holds the SharedPreferences file name and the keys under which PrefStore keeps values. Every
 * reader and writer of one value must use the same key.
 */
package com.wellalio.utils;

/**
 * Keys of the values the app keeps in its PrefStore.
 */
public class Const {

    /**
     * PrefStore opens this file, so changing the name leaves earlier saved values behind in the
     * old file.
     */
    public static final String PREF_NAME = "wellalio_prefs";
    public static final String LOCATION = "location";
    public static final String COUNTRY_CODE = "country_code";
    public static final String PROFILE_DATA = "profile_data";
    public static final String CURRENCY_LIST = "currency_list";
    public static final String ADULT_COUNT = "adult_count";
    public static final String CHILD_COUNT = "child_count";
    public static final String INFANT_COUNT = "infant_count";
}
