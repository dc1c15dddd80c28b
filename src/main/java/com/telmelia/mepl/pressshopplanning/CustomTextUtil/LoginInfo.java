/*
 * Process-wide login values kept in static fields, each starting as "" until set.
 */
package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

public class LoginInfo {
    public static String gStrSiteCode = "";
    public static String gStrUserCode = "";
    public static String gStrDeviceID = "";
    public static String gStrLaunchActivity = "";
    public static String gStrPackageName = "";
}
