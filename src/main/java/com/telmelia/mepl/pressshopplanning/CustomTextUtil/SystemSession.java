/*
 * Stores string values by key in the app's private shared preferences file "PressShopSession", so
 * they outlast the process.
 */
package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemSession {
    private static final String PREFS_NAME = "PressShopSession";

    private final SharedPreferences mPrefs;

    public SystemSession(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void addData(String key, String value) {
        // commit writes to storage before it returns.
        mPrefs.edit().putString(key, value).commit();
    }

    public String getData(String key) {
        // A missing key reads as "".
        return mPrefs.getString(key, "");
    }
}
