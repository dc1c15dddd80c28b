/*
 * Shows the press loading plan for one machine. onCreate reads the machine code from the launching
 * Intent, puts it in the header text and starts GetPressLoadingPlan. The task shows a progress
 * dialog and fetches the plan from the web service off the main thread. Back on the main thread it
 * inflates one row per plan entry into lyt_frst, picking a status icon from each entry's status
 * code. The task uses the activity's inflater, container and row counter, so onCreate must set
 * these before starting it; when no row was added, a centred custom toast is shown.
 */
package com.telmelia.mepl.pressshopplanning.screens.press_report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.CustomText;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.GlVars;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PressShopReportActivity extends DashboardActivity {

    String MchnCode;
    private LayoutInflater layoutInflater;
    private LinearLayout lyt_frst;
    /**
     * Only onPostExecute increments this, once per plan entry, and reads it after the loop to
     * decide whether to show the empty-result toast.
     */
    public int mIntRowCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preshh_shop_report_);
        setHeader("Press Loading Plan",true,true);

            layoutInflater = getLayoutInflater();
            lyt_frst = (LinearLayout) findViewById(R.id.lyt_frst);
            Intent intent = getIntent();
            // Only used for the header text; the task reads the same extra again from getIntent on
            // its own thread.
            String mchnCode = intent.getStringExtra("MachineCode");
            CustomText mchnname = (CustomText) findViewById(R.id.mchn_name);
            mchnname.setText(mchnCode);
            // Runs once per onCreate, so a recreated activity fetches the plan again and builds
            // its rows anew.
            new GetPressLoadingPlan().execute();
    }


    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the inherited back handling.
        this.finish();
    }


        /**
         * status, msg and jsonPressLoadingPlan are written in doInBackground and read in
         * onPostExecute, which AsyncTask runs on the main thread after the background work ends.
         */
        private class GetPressLoadingPlan extends AsyncTask<Void, Void, Void> {

        private String status;
        private String msg;
        JSONArray  jsonPressLoadingPlan;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The inherited dialog is closed first thing in onPostExecute, whatever the outcome.
            showProgressDialog(PressShopReportActivity.this,"Loading....",ProgressDialog.STYLE_SPINNER,false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Intent intent = getIntent();
                String MchnCode = intent.getStringExtra("MachineCode");
                // Sends the machine code as pStrMachineCode; the reply is read for Status and then
                // either Data, an array of plan rows, or ErrorMessage.
                JSONObject jsonobj = WSPSAPI.Instance().GetData("GetPressLoadingPlan","pStrMachineCode",MchnCode);
                status = jsonobj.getString("Status");
                // Compared case-insensitively, so "SUCCESS" also counts; on any other status only
                // msg is set and the array stays null.
                if (status.equalsIgnoreCase("Success")){
                    jsonPressLoadingPlan = jsonobj.getJSONArray("Data");
                }else
                {
                    msg = jsonobj.getString("ErrorMessage");
                }
            } catch (Exception e) {
                // Any exception is only logged. If it happens before Status is read, status stays
                // null and onPostExecute shows the generic server-problem toast. If Data is
                // missing after a Success status, no rows are built and only the empty toast
                // appears.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeProgressDialog();
            // Three outcomes: null or empty status gives the generic toast, Success builds rows,
            // and any other status toasts the server's ErrorMessage.
            if (!(status == null || status.equals(""))) {
                if (status.equalsIgnoreCase("Success")) {
                    try {
                        // An empty array adds no rows and leaves mIntRowCount at zero, so the
                        // empty toast below fires.
                        if (jsonPressLoadingPlan != null && jsonPressLoadingPlan.length() > 0) {
                            int ln = jsonPressLoadingPlan.length();

                            for(int i=0; i<ln; i++) {
                                JSONObject object = jsonPressLoadingPlan.getJSONObject(i);
                                View convertView = layoutInflater.inflate(R.layout.presssloadingrow, null);
                                // Incremented before any field is read, so an entry missing a key
                                // still counts even though its row is never added.
                                mIntRowCount++;
                                CustomText txt_BatchNo = (CustomText) convertView.findViewById(R.id.txt_batchno);
                                CustomText txt_MachineCode = (CustomText) convertView.findViewById(R.id.txt_MachineCode);
                                CustomText txt_MachineDes = (CustomText) convertView.findViewById(R.id.txt_MachineDes);
                                CustomText txt_Partno = (CustomText) convertView.findViewById(R.id.txt_partno);
                                CustomText txt_Partdesc = (CustomText) convertView.findViewById(R.id.txt_partdesc);
                                CustomText txt_OprDesc = (CustomText) convertView.findViewById(R.id.txt_oprdesc);
                                CustomText txt_Timefrom = (CustomText) convertView.findViewById(R.id.txt_timefrom);
                                CustomText txt_Timeto = (CustomText) convertView.findViewById(R.id.txt_timeto);
                                CustomText txt_Qty = (CustomText) convertView.findViewById(R.id.txt_qty);
                                CustomText txt_Strokes = (CustomText) convertView.findViewById(R.id.txt_strokes);
                                CustomText txt_EstHrs = (CustomText) convertView.findViewById(R.id.txt_EstimatedHrs);
                                CustomText txt_EstMins = (CustomText) convertView.findViewById(R.id.txt_EstimatedMin);
                                CustomText txt_Status = (CustomText) convertView.findViewById(R.id.txt_Status);
                                ImageView imgBatchStatus = (ImageView) convertView.findViewById(R.id.ImgBatchStatus);

                                // getString throws JSONException for a missing key, which ends the
                                // whole loop; rows added before that stay on screen. Numeric
                                // values are turned into their text form.
                                txt_BatchNo.setText(object.getString("BatchNo"));
                                txt_MachineCode.setText(object.getString("MachineCode"));
                                txt_MachineDes.setText(object.getString("MachineName"));
                                txt_Partno.setText(object.getString("PartNo"));
                                txt_Partdesc.setText(object.getString("PartDesc"));
                                txt_OprDesc.setText(object.getString("Operations"));
                                txt_Timefrom.setText(object.getString("FromDateTime"));
                                txt_Timeto.setText(object.getString("ToDateTime"));
                                txt_Qty.setText(object.getString("Qty"));
                                txt_Strokes.setText(object.getString("Strokes"));
                                txt_EstHrs.setText(object.getString("EstimatedHrs"));
                                txt_EstMins.setText(object.getString("EstimatedMins"));
                                txt_Status.setText(object.getString("Status"));



                                // Reads back the text just set, so the icon choice uses the same
                                // status text that is shown.
                                String lStrBatchStatus = txt_Status.getText().toString();

                                // The status is checked case-insensitively against two GlVars
                                // constants and five literal codes, each picking one drawable. A
                                // code matching none leaves the image as inflated from the layout.
                                if (lStrBatchStatus.equalsIgnoreCase(GlVars.BATCH_STATUS_NEW)){
                                    imgBatchStatus.setImageResource(R.drawable.new_batch);
                                }else  if (lStrBatchStatus.equalsIgnoreCase("02")){
                                    imgBatchStatus.setImageResource(R.drawable.under_preparation);
                                }else  if (lStrBatchStatus.equalsIgnoreCase("03")){
                                    imgBatchStatus.setImageResource(R.drawable.running_batch);
                                }else  if (lStrBatchStatus.equalsIgnoreCase("04")){
                                    imgBatchStatus.setImageResource(R.drawable.batch_stopped_temporarily);
                                }else  if (lStrBatchStatus.equalsIgnoreCase("05")){
                                    imgBatchStatus.setImageResource(R.drawable.batch_completed_successfully);
                                }else  if (lStrBatchStatus.equalsIgnoreCase(GlVars.BATCH_STATUS_CANCELLED)){
                                    imgBatchStatus.setImageResource(R.drawable.batch_canceled);
                                }else  if (lStrBatchStatus.equalsIgnoreCase("07")){
                                    imgBatchStatus.setImageResource(R.drawable.batch_re_scheduled);
                                }

                                // Rows are appended in array order, so the screen keeps the
                                // server's order.
                                lyt_frst.addView(convertView);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PressShopReportActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(PressShopReportActivity.this, "Problem In Fetching Data From Server...", Toast.LENGTH_LONG).show();
            }

            // Checked after every outcome, so a failed fetch shows both its error toast and this
            // centred toast built from R.layout.toast.
            if (mIntRowCount == 0) {
                Context context = getApplicationContext();
                LayoutInflater inflater = getLayoutInflater();
                View customToastroot = inflater.inflate(R.layout.toast, null);
                Toast customtoast = new Toast(context);
                customtoast.setView(customToastroot);
                customtoast.setGravity(Gravity.CENTER, 0, 0);
                customtoast.setDuration(Toast.LENGTH_SHORT);
                customtoast.show();
            }
        }

            private void getText(String text)
            {

            }
    }
}
