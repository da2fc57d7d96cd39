/*
 * Static preference access that needs no activity. It looks up the default SharedPreferences
 * through MyApplication.getAppContext on every call and writes each value at once.
 */
package com.ixsato.CheshireFC.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixsato.CheshireFC.MyApplication;

/**
 * The app's preferences, the same ones GlobalActivity.prefs holds.
 */
public class PrefHelper {
    public static final String GCMTOKENID = "GCMTOKENID";
    public static final String NOTIFBADGE = "NOTIFBADGE";
    public static final String PUSHMESSAGE = "PUSHMESSAGE";

    /**
     * The lookup is done again on every call rather than cached.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // commit writes before returning, so a read made right after this sees the new value.
        prefs().edit().putString(key, value).commit();
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }
}
