/*
 * Stores the Android Context passed to its constructor in a final field.
 */
package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

import android.content.Context;

public class dbErpControl {
    private final Context mContext;

    public dbErpControl(Context context) {
        mContext = context;
    }
}
