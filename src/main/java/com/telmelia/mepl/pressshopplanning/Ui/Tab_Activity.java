/*
 * Sets up a two-tab screen where "Create Batch" hosts CreatBatch_Activity and "My Batches" hosts
 * BatchListActivity, which is launched with the extra "ListFilter" set to "List".
 */
package com.telmelia.mepl.pressshopplanning.Ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.batch_list.BatchListActivity;

public class Tab_Activity extends TabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.activity_tab_);
        TabHost tabHost = getTabHost();
        TabSpec createBatchTab = tabHost.newTabSpec("Create Batch");
        createBatchTab.setIndicator("Create Batch", getResources().getDrawable(R.mipmap.ic_launcher));
        Intent createBatchIntent = new Intent(this, CreatBatch_Activity.class);
        createBatchTab.setContent(createBatchIntent);
        /*My Batches Tab*/
        TabSpec myBatchesTab = tabHost.newTabSpec("My Batches");
        myBatchesTab.setIndicator("My Batches", getResources().getDrawable(R.mipmap.ic_launcher));
        Intent myBatchesIntent = new Intent(this, BatchListActivity.class);
        // The batch list receives this filter value through its launch intent.
        myBatchesIntent.putExtra("ListFilter", "List");
        myBatchesTab.setContent(myBatchesIntent);
        // Tabs appear in the order they are added, so Create Batch comes first and is the one
        // shown on opening.
        tabHost.addTab(createBatchTab);
        tabHost.addTab(myBatchesTab);
    }
}
