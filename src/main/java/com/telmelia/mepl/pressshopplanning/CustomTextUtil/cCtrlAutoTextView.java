/*
 * Auto-complete field that can load its choices from a web service method named in the layout and
 * pass each pick to a layout-named Activity method. setAdapter(Context, int) calls that method
 * with mJSNDataSourceParams, shows one column of each row and returns the rows, so the screen can
 * look up a pick by index. Because the drop-down may show only a filtered part of the list, a pick
 * is mapped back to its full-list index before the Activity method gets it. The screen's own click
 * listener runs after that.
 */
package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class cCtrlAutoTextView extends AutoCompleteTextView {
    private static final String TAG = "cCtrlAutoTextView";

    public boolean mBlIsMandatory;
    /**
     * Set by the screen before setAdapter(Context, int); each key becomes a parameter name and its
     * value the argument, in the order keys() gives them.
     */
    public JSONObject mJSNDataSourceParams;

    private String mStrDataSourceMethod;
    private String mStrDisplayMember;
    private String mStrOnItemClick;

    // Full (unfiltered) list of the last adapter set from a list; null for other adapters
    private List<String> mLstItems;
    // Listener set by the screen, called after the layout's OnItemClick method
    private AdapterView.OnItemClickListener mScreenItemClickListener;

    public cCtrlAutoTextView(Context context) {
        this(context, null);
    }

    public cCtrlAutoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public cCtrlAutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.cCtrlAutoTextView, defStyleAttr, 0);
        try {
            mBlIsMandatory = a.getBoolean(R.styleable.cCtrlAutoTextView_IsMandatory, false);
            mStrDataSourceMethod = a.getString(R.styleable.cCtrlAutoTextView_DataSourceMethod);
            mStrDisplayMember = a.getString(R.styleable.cCtrlAutoTextView_DisplayMember);
            mStrOnItemClick = a.getString(R.styleable.cCtrlAutoTextView_OnItemClick);
        } finally {
            a.recycle();
        }

        // Set on super so it stays in place; the override below only records the screen's
        // listener.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callOnItemClick(position, id);
                if (mScreenItemClickListener != null) {
                    mScreenItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mScreenItemClickListener = listener;
    }

    /**
     * Loads the rows of the layout's DataSourceMethod (with mJSNDataSourceParams), shows their
     * DisplayMember column in the drop-down and returns the rows, or null when the call fails.
     */
    public JSONArray setAdapter(Context ctx, int layoutResId) {
        try {
            List<String> lLstNames = new ArrayList<String>();
            List<Object> lLstValues = new ArrayList<Object>();
            if (mJSNDataSourceParams != null) {
                Iterator<String> keys = mJSNDataSourceParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    lLstNames.add(key);
                    lLstValues.add(mJSNDataSourceParams.get(key));
                }
            }

            JSONObject lJsnReply = WSPSAPI.Instance().GetData(mStrDataSourceMethod,
                    lLstNames.toArray(new String[0]), lLstValues.toArray(new Object[0]));
            // A null reply or any status other than Success returns null and leaves the current
            // adapter unchanged.
            if (lJsnReply == null || !"Success".equalsIgnoreCase(lJsnReply.optString("Status"))) {
                return null;
            }

            JSONArray lJsnData = lJsnReply.optJSONArray("Data");
            if (lJsnData == null) {
                lJsnData = new JSONArray();
            }
            List<String> lLstItems = new ArrayList<String>();
            for (int i = 0; i < lJsnData.length(); i++) {
                JSONObject row = lJsnData.optJSONObject(i);
                // A row that is not an object shows as "", so item i always matches row i of the
                // returned array.
                lLstItems.add(row != null ? row.optString(mStrDisplayMember) : "");
            }
            setAdapter(ctx, layoutResId, lLstItems);
            return lJsnData;
        } catch (Exception e) {
            Log.e(TAG, "Error loading " + mStrDataSourceMethod, e);
            return null;
        }
    }

    public void setAdapter(final Context ctx, final int layoutResId, final List<String> items) {
        Runnable lRunSetAdapter = new Runnable() {
            @Override
            public void run() {
                // Calls the super class directly so the override does not clear mLstItems, which
                // is set right after.
                cCtrlAutoTextView.super.setAdapter(new ArrayAdapter<String>(ctx, layoutResId, items));
                mLstItems = items;
                // A single choice is picked already; the screens then call its item-click handler
                if (items.size() == 1) {
                    setText(items.get(0), false);
                }
            }
        };
        // Adapters must be set on the UI thread; from any other thread this is posted, so it may
        // run after setAdapter(Context, int) has already returned its rows.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            lRunSetAdapter.run();
        } else {
            new Handler(Looper.getMainLooper()).post(lRunSetAdapter);
        }
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        // A plain adapter has no known full list, so clicks pass the drop-down position unchanged.
        mLstItems = null;
        super.setAdapter(adapter);
    }

    private void callOnItemClick(int position, long id) {
        if (mStrOnItemClick != null && mStrOnItemClick.length() > 0) {
            CustomEditText.callScreenMethod(this, mStrOnItemClick,
                    new Class<?>[]{View.class, int.class, long.class}, this, getFullListPosition(position), id);
        }
    }

    // Index of the picked text in the full list (the drop-down may show a filtered part of it)
    private int getFullListPosition(int position) {
        List<String> lLstItems = mLstItems;
        if (lLstItems == null) {
            return position;
        }
        String lStrPicked;
        ListAdapter adapter = getAdapter();
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            lStrPicked = String.valueOf(adapter.getItem(position));
        } else {
            // With no adapter or a position out of range, the field's text stands for the pick.
            lStrPicked = getText().toString();
        }
        // Matching is by text, so a duplicate resolves to its first copy. Example: full list
        // ["A1","B2","B3"], typing "B" shows ["B2","B3"], and picking position 1 reads "B3" and
        // returns 2. Text not found keeps the given position.
        int lIntIndex = lLstItems.indexOf(lStrPicked);
        return lIntIndex >= 0 ? lIntIndex : position;
    }
}
