package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.telmelia.mepl.pressshopplanning.R;

import java.lang.reflect.Method;

public class CustomEditText extends EditText {
    private static final String TAG = "CustomEditText";

    public boolean mBlIsMandatory;
    public String mStrOldValue = "";
    private String mStrOnLostFocus;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText, defStyleAttr, 0);
        try {
            mBlIsMandatory = a.getBoolean(R.styleable.CustomEditText_IsMandatory, false);
            mStrOnLostFocus = a.getString(R.styleable.CustomEditText_OnLostFocus);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            mStrOldValue = getText().toString();
        }
        // super notifies any OnFocusChangeListener set by the screen
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && mStrOnLostFocus != null && mStrOnLostFocus.length() > 0) {
            Activity activity = getActivity(getContext());
            if (activity == null) {
                Log.e(TAG, "No activity to call " + mStrOnLostFocus);
                return;
            }
            try {
                Method method = activity.getClass().getMethod(mStrOnLostFocus, View.class, boolean.class);
                method.invoke(activity, this, false);
            } catch (Exception e) {
                Log.e(TAG, "Error calling " + mStrOnLostFocus, e);
            }
        }
    }

    private static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
