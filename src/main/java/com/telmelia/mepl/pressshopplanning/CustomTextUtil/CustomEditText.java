/*
 * Text field that reads a mandatory flag and a lost-focus method name from its layout. When it
 * gains focus it saves the current text. When it loses focus it calls the named public method on
 * the hosting Activity through reflection, passing itself and false. callScreenMethod is shared
 * with cCtrlAutoTextView.
 */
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
            // Saved before super runs, so a focus listener already sees the text as it was on
            // entry.
            mStrOldValue = getText().toString();
        }
        // super notifies any OnFocusChangeListener set by the screen
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && mStrOnLostFocus != null && mStrOnLostFocus.length() > 0) {
            // The Activity's method must be public and take exactly (View, boolean); otherwise the
            // lookup fails and the failure is only logged.
            callScreenMethod(this, mStrOnLostFocus, new Class<?>[]{View.class, boolean.class}, this, false);
        }
    }

    // Calls the public method named in the layout on the screen (the Activity) that holds the view
    static void callScreenMethod(View view, String name, Class<?>[] types, Object... args) {
        Context context = view.getContext();
        // Unwraps wrappers such as a themed context until the Activity is reached; a view outside
        // any Activity logs an error and nothing is called.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            Log.e(TAG, "No activity to call " + name);
            return;
        }
        try {
            // getMethod finds public methods only, inherited ones included, and needs the exact
            // parameter types.
            Method method = context.getClass().getMethod(name, types);
            method.invoke(context, args);
        } catch (Exception e) {
            Log.e(TAG, "Error calling " + name, e);
        }
    }
}
