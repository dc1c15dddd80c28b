/*
 * Lets the user view and edit the three parts of the web service address (host, API folder and
 * handler) and rebuilds the full link from them. onCreate reads the stored parts from a
 * SystemSession and puts each in a read-only label and in an edit box that only appears when
 * tapped. Tapping a part's image swaps its label for its edit box. Save reads all three edit
 * boxes, writes the link and its parts to the session and to GlVars.Api_Link, then returns to the
 * login screen. Cancel closes the screen without saving.
 */
package com.telmelia.mepl.pressshopplanning.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelia.mepl.pressshopplanning.CustomTextUtil.GlVars;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.LoginInfo;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.SystemSession;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;
import com.telmelia.mepl.pressshopplanning.screens.login.LoginScreenActivity;

public class SettingsActivity extends DashboardActivity {
    ImageView Img_ipaddress, Img_api_name, Img_Handler;
    EditText edt_ipaddress, edt_api_name, edt_Handler;
    TextView txt_ipaddress, txt_api_name, txt_Handler;
    TextView ipaddress, apiname, handlername;
    Button btnSave, btnCancel;
    String lStrAPIName, lStrHandlerName, lStrSavedApiLink, lStrIpAddress;
    /**
     * Scheme put in front of every link built on Save, so the user never types it.
     */
    String lStrHTTP = "http://";
    /**
     * Created in onCreate and reused by the Save listener, so the keys written on Save must match
     * the keys read here, spelling included.
     */
    public SystemSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        setHeader("Settings", true, true);

        session = new SystemSession(this);
        lStrSavedApiLink = session.getData("websrevicelink");
        lStrIpAddress = session.getData("IpAddress");
        lStrAPIName = session.getData("ApiName");
        lStrHandlerName = session.getData("Handler");

        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        ipaddress = (TextView) findViewById(R.id.ipaddress);
        apiname = (TextView) findViewById(R.id.apiname);
        handlername = (TextView) findViewById(R.id.handlername);
        edt_ipaddress = (EditText) findViewById(R.id.edt_ipaddress);
        txt_ipaddress = (TextView) findViewById(R.id.txt_ipaddress);
        // The label and the edit box both start with the stored value, so Save keeps a part
        // unchanged even if its edit box was never opened.
        txt_ipaddress.setText(lStrIpAddress);
        edt_ipaddress.setText(lStrIpAddress);
        Img_ipaddress = (ImageView) findViewById(R.id.Img_ipaddress);

        edt_api_name = (EditText) findViewById(R.id.edt_api_name);
        txt_api_name = (TextView) findViewById(R.id.txt_api_name);
        txt_api_name.setText(lStrAPIName);
        edt_api_name.setText(lStrAPIName);
        Img_api_name = (ImageView) findViewById(R.id.Img_api_name);

        edt_Handler = (EditText) findViewById(R.id.edt_Handler);
        txt_Handler = (TextView) findViewById(R.id.txt_Handler);
        txt_Handler.setText(lStrHandlerName);
        edt_Handler.setText(lStrHandlerName);
        Img_Handler = (ImageView) findViewById(R.id.Img_Handler);

        // Puts this part into edit mode: the edit box appears and the caption, label and edit icon
        // leave the layout. Nothing switches the part back while the screen stays open.
        Img_ipaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_ipaddress.setVisibility(View.VISIBLE);
                ipaddress.setVisibility(View.GONE);
                txt_ipaddress.setVisibility(View.GONE);
                Img_ipaddress.setVisibility(View.GONE);
            }
        });

        Img_api_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_api_name.setVisibility(View.VISIBLE);
                apiname.setVisibility(View.GONE);
                txt_api_name.setVisibility(View.GONE);
                Img_api_name.setVisibility(View.GONE);
            }
        });

        Img_Handler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_Handler.setVisibility(View.VISIBLE);
                handlername.setVisibility(View.GONE);
                txt_Handler.setVisibility(View.GONE);
                Img_Handler.setVisibility(View.GONE);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sIpAddress = edt_ipaddress.getText().toString().trim();
                String sApiName = edt_api_name.getText().toString().trim();
                String sHandler = edt_Handler.getText().toString().trim();
                String webservicelink = lStrHTTP + sIpAddress + "/" + sApiName + "/" + sHandler + ".ashx";
                // The global link applies the new address in this process at once, while the
                // session entries are what onCreate reads back the next time this screen opens.
                GlVars.Api_Link = webservicelink;

                session.addData("websrevicelink", webservicelink);
                session.addData("IpAddress", sIpAddress);
                session.addData("ApiName", sApiName);
                session.addData("Handler", sHandler);

                Toast.makeText(getApplicationContext(), "Settings Save SucessFully " + webservicelink, Toast
                        .LENGTH_SHORT).show();
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities stacked above an existing login
                // screen and brings that screen forward, so the user signs in again against the
                // new address. The launch target held in LoginInfo is passed along.
                Intent loginIntent = new Intent(SettingsActivity.this, LoginScreenActivity.class);
                loginIntent.putExtra("LaunchActivity", LoginInfo.gStrLaunchActivity);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the session and the global link untouched, which discards any edits.
                finish();
            }
        });
    }
}
