/*
 * Shows one auto-complete field whose suggestions come from SuggestionAdapter.
 */
package com.telmelia.mepl.pressshopplanning.Ui;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;

import com.telmelia.mepl.pressshopplanning.Adapter.SuggestionAdapter;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;

public class TestActivity extends DashboardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

       final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)findViewById(R.id.autoComplete);

        // The adapter receives the field's text as it stands right after the layout loads; later
        // typing does not change that argument.
        autoCompleteTextView.setAdapter(new SuggestionAdapter
                (this,autoCompleteTextView.getText().toString()));




    }



}
