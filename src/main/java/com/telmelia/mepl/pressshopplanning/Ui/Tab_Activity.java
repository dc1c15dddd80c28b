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
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.activity_tab_);
        TabHost tabHost =(TabHost)getTabHost();
        TabSpec tube = tabHost.newTabSpec("Create Batch");
        tube.setIndicator("Create Batch", getResources().getDrawable(R.mipmap.ic_launcher));
        Intent i = new Intent(this, CreatBatch_Activity.class);
        tube.setContent(i);
        /*My Batches Tab*/
        TabSpec edison1 = tabHost.newTabSpec("My Batches");
        edison1.setIndicator("My Batches", getResources().getDrawable(R.mipmap.ic_launcher));
        Intent z = new Intent(this, BatchListActivity.class);
        z.putExtra("ListFilter", "List");
        edison1.setContent(z);
        tabHost.addTab(tube);
        tabHost.addTab(edison1);
    }
}
