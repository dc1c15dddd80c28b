package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

public class GlVars {
    // Web service link, e.g. http://ip/api/handler.ashx
    public static String Api_Link = "";

    // Batch status codes
    public static final String BATCH_STATUS_NEW = "01";
    public static final String BATCH_STATUS_CANCELLED = "06";

    // Parent id of the press shop's workstations
    public static int gIntPressShopParent = 10;
}
