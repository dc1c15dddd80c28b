/*
 * Array adapter of strings that fills the text view with the given id, inside the given row
 * layout, for each item.
 */
package com.telmelia.mepl.pressshopplanning.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<String> {

    public AutoCompleteAdapter(Context context, int layout, int textViewId, List<String> items) {
        super(context, layout, textViewId, items);
    }
}
