/*
 * A dialog that shows either a 24-hour time picker or a date picker and converts between that
 * picker and a Calendar or Date. The choice is made once in the constructor: any type other than
 * TYPE_TIME gets the date picker. setDateTime and getDate branch on the same stored type, so only
 * the picker that was created is ever touched.
 */
package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class cCtrlDateTimePicker extends AlertDialog {
    public static final int TYPE_DATE = 1;
    public static final int TYPE_TIME = 2;

    public int mIntReturnViewId;
    public int mIntParentLayoutId;
    public String mStrSelectedDateTime = "";
    public String mStrDateTimeFormat;

    private final int mIntType;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    public cCtrlDateTimePicker(Context context, String dateFormat, int type) {
        super(context);
        mStrDateTimeFormat = dateFormat;
        mIntType = type;
        if (type == TYPE_TIME) {
            mTimePicker = new TimePicker(context);
            mTimePicker.setIs24HourView(true);
            setTitle("Select Time");
            setView(mTimePicker);
        } else {
            mDatePicker = new DatePicker(context);
            setTitle("Select Date");
            setView(mDatePicker);
        }
    }

    public void setDateTime(Calendar cal) {
        if (mIntType == TYPE_TIME) {
            mTimePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        } else {
            mDatePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Starts from the current moment and overwrites only the picked part, so time mode keeps
     * today's date and date mode keeps the current hour and minute. Seconds and milliseconds are
     * zeroed, so picking 08:00 gives today at 08:00:00.000.
     */
    public Date getDate() {
        Calendar cal = Calendar.getInstance();
        if (mIntType == TYPE_TIME) {
            cal.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
            cal.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
        } else {
            cal.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
