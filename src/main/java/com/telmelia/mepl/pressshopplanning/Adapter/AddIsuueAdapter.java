/*
 * Shows each AddIssueGetSet in a row built from the layout passed in, filling a name text, a value
 * text and a remove button. It reuses rows the list hands back, so only new rows are inflated.
 */
package com.telmelia.mepl.pressshopplanning.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telmelia.mepl.pressshopplanning.R;

import java.util.List;

public class AddIsuueAdapter extends ArrayAdapter<AddIssueGetSet> {

    private int layoutResourceId;

    public AddIsuueAdapter(Context context, int layoutResourceId, List<AddIssueGetSet> items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated with attachToRoot false because the list view adds the row to the parent
            // itself.
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        AddIssueGetSet item = getItem(position);

        TextView name = (TextView) row.findViewById(R.id.atomPay_name);
        TextView value = (TextView) row.findViewById(R.id.atomPay_value);
        ImageButton removeButton = (ImageButton) row.findViewById(R.id.atomPay_removePay);

        name.setText(item.getName());
        // The double is shown as Java prints it, so 3 becomes "3.0" and 12.5 stays "12.5".
        value.setText(String.valueOf(item.getValue()));
        // the remove handler of the activity reads the row's item from the tag
        removeButton.setTag(item);
        return row;
    }
}
