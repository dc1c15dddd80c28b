/*
 * Shows the UI test layout and lifts every StrictMode thread check for the main thread.
 */
package com.telmelia.mepl.pressshopplanning.Ui;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;

import com.telmelia.mepl.pressshopplanning.R;

public class UiTestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_test);

        // permitAll lets disk and network calls run on the calling thread without StrictMode
        // reporting them, and setThreadPolicy applies this to the main thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);

    }
}
