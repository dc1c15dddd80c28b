/*
 * Button that reads two layout attributes, a mandatory flag and a default text, and adds enable
 * and disable calls that take no argument.
 */
package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.telmelia.mepl.pressshopplanning.R;

public class CustomButton extends Button {
    public boolean mBlIsMandatory;
    public String mStrMandatoryDefaultText = "";

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        // Chaining to the platform button style keeps the normal button look when inflated from a
        // layout.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomButton, defStyleAttr, 0);
        try {
            mBlIsMandatory = a.getBoolean(R.styleable.CustomButton_IsMandatory, false);
            String lStrDefault = a.getString(R.styleable.CustomButton_MandatoryDefaultText);
            // A missing default text attribute becomes "", so the field is never null.
            mStrMandatoryDefaultText = lStrDefault != null ? lStrDefault : "";
        } finally {
            // Recycled in finally so the attribute array is released even if reading fails.
            a.recycle();
        }
    }

    public void setEnabled() {
        setEnabled(true);
    }

    public void setDisabled() {
        setEnabled(false);
    }
}
