/*
 * Feeds an auto-complete drop-down with item names fetched from the web service for the typed
 * text. Its filter makes the call on the filter's worker thread. It then hands the names to the UI
 * thread, where they replace the list that getCount and getItem read.
 */
package com.telmelia.mepl.pressshopplanning.Adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.telmelia.mepl.pressshopplanning.model.SuggestGetSet;
import com.telmelia.mepl.pressshopplanning.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<String> {

    /**
     * The super class is given no items; the count and the items come from this list instead.
     */
    private List<String> suggestions = new ArrayList<String>();

    public SuggestionAdapter(Activity context, String nameFilter) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int index) {
        return suggestions.get(index);
    }

    @Override
    public Filter getFilter() {
        // A new filter object is made on each call.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves the results empty with count 0, which publishResults
                // treats as no match.
                if (constraint != null) {
                    // Ask the web service for the matching item descriptions
                    List<SuggestGetSet> found = new JsonParse().getParseJsonWCF(constraint.toString());
                    List<String> names = new ArrayList<String>();
                    for (SuggestGetSet s : found) {
                        names.add(s.getName());
                    }
                    results.values = names;
                    results.count = names.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    suggestions = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    suggestions = new ArrayList<String>();
                    // With no names the list is emptied and the drop-down is told its data is
                    // invalid, not just changed.
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
