/*
 * Stores three comparison image paths and a scale value in the app's default SharedPreferences, so
 * every instance reads and writes the same data.
 */
package com.sysazo.hotscalp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Preference 存取类
 */
public class PreferenceUtil {
    public SharedPreferences preference;
    private static PreferenceUtil instance;

    private static final String Image_Compare_Path1 = "COMPARE_PATH1";
    private static final String Image_Compare_Path2 = "COMPARE_PATH2";
    private static final String Image_Compare_Path3 = "COMPARE_PATH3";


    private static final String APP_SCALE = "SCALE";

    /**
     * Creates the shared instance on the first call with the context given then; later calls
     * return it and ignore their context. The public constructor still lets callers make separate
     * instances over the same preferences.
     */
    public static PreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtil(context);
        }
        return instance;
    }

    public PreferenceUtil(Context context) {
        preference = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public void setComparePath1(String comparePath1) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(Image_Compare_Path1, comparePath1);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
    }

    public void setComparePath2(String comparePath) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(Image_Compare_Path2, comparePath);
        editor.commit();
    }

    public void setComparePath3(String comparePath) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(Image_Compare_Path3, comparePath);
        editor.commit();
    }

    public String getComparePath1() {
        // A path that was never set reads back as an empty string.
        return preference.getString(Image_Compare_Path1, "");
    }

    public String getComparePath2() {
        return preference.getString(Image_Compare_Path2, "");
    }

    public String getComparePath3() {
        return preference.getString(Image_Compare_Path3, "");
    }


    public void setScale(float scale) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putFloat(APP_SCALE, scale);
        editor.commit();
    }

    public float getScale() {
        // This default is returned until setScale has stored a value.
        return preference.getFloat(APP_SCALE, 0.0097656f);
    }

}
