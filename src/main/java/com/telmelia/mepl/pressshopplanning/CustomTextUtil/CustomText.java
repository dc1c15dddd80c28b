/*
 * Text view that reads the IsMandatory layout attribute into a public flag, false by default; its
 * three constructors chain to the platform text view style.
 */
package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telmelia.mepl.pressshopplanning.R;

public class CustomText extends TextView {
    public boolean mBlIsMandatory;

    public CustomText(Context context) {
        this(context, null);
    }

    public CustomText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomText, defStyleAttr, 0);
        try {
            mBlIsMandatory = a.getBoolean(R.styleable.CustomText_IsMandatory, false);
        } finally {
            // Recycling in finally releases the attribute array even if reading fails.
            a.recycle();
        }
    }
}
