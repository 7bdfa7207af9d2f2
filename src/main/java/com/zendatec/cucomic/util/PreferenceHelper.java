/*
 * Reads and writes values in the default SharedPreferences, caching the preferences object and one
 * shared Editor in static fields, created from whichever context is passed first. Each put commits
 * synchronously before returning. Boolean and Integer values and defaults are unboxed on use, so
 * passing null for them throws NullPointerException.
 */
package com.zendatec.cucomic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    private static SharedPreferences prefs = null;
    private static Editor editor = null;

    public static SharedPreferences getPreferences(final Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    public static Editor getEditor(final Context context) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        return editor;
    }

    public static Boolean getBoolean2(Context context, String key, Boolean def_value) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean(key, def_value);
    }

    public static String getString2(Context context, String key, String def_value) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getString(key, def_value);
    }

    public static void putBoolean2(Context context, String key, Boolean value) {
        Editor editor = getEditor(context);
        editor.putBoolean(key, value).commit();
    }

    public static void putString2(Context context, String key, String value) {
        Editor editor = getEditor(context);
        editor.putString(key, value).commit();
    }

    public static void putInt2(Context context, String key, Integer value) {
        Editor editor = getEditor(context);
        editor.putInt(key, value).commit();
    }

    public static Integer getInt2(Context context, String key, Integer def_value) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt(key, def_value);
    }
}
