/*
 * Lets a machine-and-batch expandable list be narrowed by typed text while the lists the screen
 * holds stay the same objects. The constructor copies every header with its batch and status
 * lists. The filter builds a reduced set from that copy on a background thread, then rewrites the
 * inherited header list and maps on the UI thread. A matching header shows all its batches, any
 * other header shows only its matching batches, and a header with no match is hidden.
 */
package com.telmelia.mepl.pressshopplanning.Adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Machines with their batches, searchable by machine name or batch number.
 *
 * The screen that owns the lists resolves a clicked row through its own header list and
 * batch map, so the filter narrows those very list objects (the adapter keeps a full copy
 * to filter from and to restore).
 */
public class ExpandableListViewAdapter extends TempAdapter implements Filterable {

    private final ArrayList<String> mAllHeaders;
    private final HashMap<String, List<String>> mAllBatches;
    private final HashMap<String, List<String>> mAllStatuses;
    private Filter mFilter;

    public ExpandableListViewAdapter(Context context, ArrayList<String> headers,
                                     HashMap<String, List<String>> batchesByHeader,
                                     HashMap<String, List<String>> statusesByHeader) {
        super(context, headers, batchesByHeader, statusesByHeader);
        mAllHeaders = new ArrayList<String>(headers);
        mAllBatches = new HashMap<String, List<String>>();
        mAllStatuses = new HashMap<String, List<String>>();
        for (String header : headers) {
            List<String> batches = batchesByHeader.get(header);
            List<String> statuses = statusesByHeader.get(header);
            // A missing batch or status list becomes an empty one, so the filter never gets null
            // for a known header.
            mAllBatches.put(header, batches == null ? new ArrayList<String>() : new ArrayList<String>(batches));
            mAllStatuses.put(header, statuses == null ? new ArrayList<String>() : new ArrayList<String>(statuses));
        }
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every call returns the same filter.
        if (mFilter == null) {
            mFilter = new BatchFilter();
        }
        return mFilter;
    }

    /**
     * Holds one pass's result while it goes from the background pass to publishResults.
     */
    private static class FilteredData {
        ArrayList<String> headers = new ArrayList<String>();
        HashMap<String, List<String>> batches = new HashMap<String, List<String>>();
        HashMap<String, List<String>> statuses = new HashMap<String, List<String>>();
    }

    private class BatchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case is ignored by lowering both sides; a null or blank constraint becomes "" and
            // keeps everything.
            String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
            FilteredData data = new FilteredData();
            for (String header : mAllHeaders) {
                List<String> batches = mAllBatches.get(header);
                List<String> statuses = mAllStatuses.get(header);
                // A header match keeps that header's full lists; for example "press" keeps machine
                // "Press 1" with all its batches.
                if (text.length() == 0 || header.toLowerCase().contains(text)) {
                    data.headers.add(header);
                    data.batches.put(header, batches);
                    data.statuses.put(header, statuses);
                    continue;
                }
                List<String> matchedBatches = new ArrayList<String>();
                List<String> matchedStatuses = new ArrayList<String>();
                // Statuses pair with batches by index, and a matched batch past the end of the
                // status list gets "". Example: "b12" on ["A10","B120"] keeps only "B120" with the
                // status at index 1.
                for (int i = 0; i < batches.size(); i++) {
                    if (batches.get(i).toLowerCase().contains(text)) {
                        matchedBatches.add(batches.get(i));
                        matchedStatuses.add(i < statuses.size() ? statuses.get(i) : "");
                    }
                }
                if (!matchedBatches.isEmpty()) {
                    data.headers.add(header);
                    data.batches.put(header, matchedBatches);
                    data.statuses.put(header, matchedStatuses);
                }
            }
            FilterResults results = new FilterResults();
            results.values = data;
            results.count = data.headers.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            FilteredData data = (FilteredData) results.values;
            mLstHeaders.clear();
            mLstHeaders.addAll(data.headers);
            // Every known header is rewritten, not only the visible ones, so a header hidden now
            // gets its full lists back and an earlier, narrower pass leaves no trace.
            for (String header : mAllHeaders) {
                boolean shown = data.batches.containsKey(header);
                replaceContents(mDctBatches, header, shown ? data.batches.get(header) : mAllBatches.get(header));
                replaceContents(mDctStatuses, header, shown ? data.statuses.get(header) : mAllStatuses.get(header));
            }
            notifyDataSetChanged();
        }

        /**
         * Changes the existing list in place so a reference the screen keeps sees the new items;
         * only a header without a list gets a new copy.
         */
        private void replaceContents(HashMap<String, List<String>> map, String key, List<String> values) {
            List<String> list = map.get(key);
            if (list == null) {
                map.put(key, new ArrayList<String>(values));
            } else {
                list.clear();
                list.addAll(values);
            }
        }
    }
}
