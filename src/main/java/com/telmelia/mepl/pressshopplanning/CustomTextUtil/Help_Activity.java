/*
 * Dashboard screen that shows the help layout and calls setHeader with the title "Help" and both
 * flags true.
 */
package com.telmelia.mepl.pressshopplanning.CustomTextUtil;

import android.os.Bundle;

import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;

public class Help_Activity extends DashboardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setHeader("Help", true, true);
    }
}
