/*
 * Keeps a fixed copy of all output items and a shown subset that the Filter replaces after each
 * query, and getCount, getItem and getView read only that subset. A query matches an item when its
 * trimmed, lowercased text is a substring of the lowercased part number or part name, and an empty
 * query shows every item. When an item is picked, the field text becomes its part number.
 */
package com.telmelia.mepl.pressshopplanning.screens.checkstockbalance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telmelia.mepl.pressshopplanning.model.OutputItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of output items: part no with the part name below, filtered by either.
 */
public class OutputItemAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final List<OutputItem> mAllItems;
    /**
     * Not final because publishResults swaps in a new list rather than editing this one.
     */
    private List<OutputItem> mShownItems;
    private Filter mFilter;

    public OutputItemAutoCompleteAdapter(Context context, List<OutputItem> items) {
        mContext = context;
        // Both lists are copies, so later changes to the caller's list do not reach the adapter,
        // and every item is shown before the first filter runs.
        mAllItems = new ArrayList<OutputItem>(items);
        mShownItems = new ArrayList<OutputItem>(items);
    }

    @Override
    public int getCount() {
        return mShownItems.size();
    }

    @Override
    public OutputItem getItem(int position) {
        return mShownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the same id points at a different item after each refilter.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; only otherwise is the two-line platform layout
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        OutputItem item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getPartNo());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getPartName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // The filter is built on the first call and the same instance is returned after that.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Null counts as empty, and the query is lowercased once so that contains only
                    // lowercases item fields; for example "  AB1 " becomes "ab1" and matches part
                    // number "XAB12".
                    String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                    List<OutputItem> matches = new ArrayList<OutputItem>();
                    // The Filter runs performFiltering off the UI thread, and this loop reads only
                    // mAllItems, which nothing changes after construction.
                    for (OutputItem item : mAllItems) {
                        if (text.length() == 0
                                || contains(item.getPartNo(), text)
                                || contains(item.getPartName(), text)) {
                            matches.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // publishResults runs on the UI thread, so the shown list is swapped on the
                    // thread where getView reads it.
                    mShownItems = (List<OutputItem>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // The part number is what goes into the field, even when the match came from
                    // the part name.
                    return ((OutputItem) resultValue).getPartNo();
                }
            };
        }
        return mFilter;
    }

    private static boolean contains(String value, String text) {
        // A null field never matches, and both this field and the query use the no-argument
        // toLowerCase, which follows the default locale.
        return value != null && value.toLowerCase().contains(text);
    }
}
