package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

import android.net.Uri;

public class ccERPControl {
    // The login prefixes this with the package name
    public static String PROVIDER_NAME = ".provider.erpcontrol";
    public static Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/econtrol");
}
