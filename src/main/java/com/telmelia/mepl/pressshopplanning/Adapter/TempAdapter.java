/*
 * Backs an expandable list whose groups are header strings and whose children are the batch
 * numbers stored under each header, each shown with a status icon. Batches and statuses are
 * parallel lists in two maps keyed by header and matched by index. The adapter keeps the caller's
 * list and maps rather than copies, so in-place changes show after notifyDataSetChanged; the
 * filtering subclass relies on this.
 */
package com.telmelia.mepl.pressshopplanning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelia.mepl.pressshopplanning.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Machines (groups) with their batch numbers (children) and a status icon per batch.
 */
public class TempAdapter extends BaseExpandableListAdapter {

    /**
     * Protected so the filtering subclass can rewrite these same objects.
     */
    protected Context mContext;
    protected ArrayList<String> mLstHeaders;
    protected HashMap<String, List<String>> mDctBatches;
    protected HashMap<String, List<String>> mDctStatuses;

    public TempAdapter(Context context, ArrayList<String> headers,
                       HashMap<String, List<String>> batchesByHeader,
                       HashMap<String, List<String>> statusesByHeader) {
        mContext = context;
        mLstHeaders = headers;
        mDctBatches = batchesByHeader;
        mDctStatuses = statusesByHeader;
    }

    @Override
    public int getGroupCount() {
        return mLstHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> batches = mDctBatches.get(mLstHeaders.get(groupPosition));
        // A header with no batch list counts as having no children.
        return batches == null ? 0 : batches.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mLstHeaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child positions come from getChildrenCount, so a header with no batch list is never
        // asked for a child.
        return mDctBatches.get(mLstHeaders.get(groupPosition)).get(childPosition);
    }

    private String getChildStatus(int groupPosition, int childPosition) {
        List<String> statuses = mDctStatuses.get(mLstHeaders.get(groupPosition));
        // A missing or short status list yields "", which getStatusIcon shows as a new batch.
        if (statuses == null || childPosition >= statuses.size()) {
            return "";
        }
        return statuses.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions, which shift when the lists change, so hasStableIds returns
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The list view reuses rows, so every field is set on each call to avoid showing
            // another group's text or icon.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandablelistviewgroup, parent, false);
        }
        TextView txtGroup = (TextView) convertView.findViewById(R.id.txt_group);
        ImageView imgIndicator = (ImageView) convertView.findViewById(R.id.imgvw);
        txtGroup.setText((String) getGroup(groupPosition));
        imgIndicator.setImageResource(isExpanded ? R.drawable.ic_action_collapse : R.drawable.ic_action_expand);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandablelistviewchild, parent, false);
        }
        TextView txtChild = (TextView) convertView.findViewById(R.id.txt_child);
        ImageView imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
        txtChild.setText((String) getChild(groupPosition, childPosition));
        imgStatus.setImageResource(getStatusIcon(getChildStatus(groupPosition, childPosition)));
        return convertView;
    }

    /**
     * Maps the codes "02" to "07" to their icons; any other text, including "01" and "", gets the
     * new-batch icon. For example "03" gives running_batch.
     */
    protected int getStatusIcon(String status) {
        if (status.equalsIgnoreCase("02")) {
            return R.drawable.under_preparation;
        } else if (status.equalsIgnoreCase("03")) {
            return R.drawable.running_batch;
        } else if (status.equalsIgnoreCase("04")) {
            return R.drawable.batch_stopped_temporarily;
        } else if (status.equalsIgnoreCase("05")) {
            return R.drawable.batch_completed_successfully;
        } else if (status.equalsIgnoreCase("06")) {
            return R.drawable.batch_canceled;
        } else if (status.equalsIgnoreCase("07")) {
            return R.drawable.batch_re_scheduled;
        }
        return R.drawable.new_batch;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so child clicks reach the screen's listener.
        return true;
    }
}
