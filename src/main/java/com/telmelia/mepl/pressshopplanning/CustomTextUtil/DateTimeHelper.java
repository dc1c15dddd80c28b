/*
 * Formats a date with the given pattern, using a new formatter on each call.
 */
package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeHelper {
    public static String dateToString(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }
}
