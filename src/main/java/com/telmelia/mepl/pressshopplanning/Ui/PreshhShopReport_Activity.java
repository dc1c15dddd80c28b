/*
 * Shows the press loading plan for one machine, whose code arrives in the "MachineCode" intent
 * extra. onCreate puts that code in the header view and starts GetPressLoadingPlan. The task asks
 * WSPSAPI for "GetPressLoadingPlan" on a background thread and keeps either the "Data" array or
 * the "ErrorMessage" text. Back on the UI thread, it inflates one row per array element into
 * lyt_frst and picks a status icon for each row. It shows a toast on failure, and a second,
 * centred toast whenever no row was added.
 */
package com.telmelia.mepl.pressshopplanning.Ui;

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

public class PreshhShopReport_Activity extends DashboardActivity {

    String MchnCode;
    private LayoutInflater layoutInflater;
    private LinearLayout lyt_frst;
    /**
     * Counts the rows added by GetPressLoadingPlan; onPostExecute checks it after rendering to
     * decide whether to show the empty-result toast.
     */
    public int mIntRowCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the framework rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preshh_shop_report_);
        setHeader("Press Loading Plan", true, true);

        // The inflater and row container are kept in fields because onPostExecute adds rows to
        // lyt_frst long after onCreate returns.
        layoutInflater = getLayoutInflater();
        lyt_frst = (LinearLayout) findViewById(R.id.lyt_frst);

        Intent lIntExtra = getIntent();
        final String lStrMachineCode = lIntExtra.getStringExtra("MachineCode");

        CustomText txt_mchnName = (CustomText) findViewById(R.id.mchn_name);
        txt_mchnName.setText(lStrMachineCode);

        // The task reads the machine code from the intent again by itself, so nothing is passed to
        // execute().
        new GetPressLoadingPlan().execute();

    }


    @Override
    public void onBackPressed() {
        // Back closes this screen directly, without any confirmation.
        finish();
    }

    /**
     * The fields status, msg and jsonPressLoadingPlan are written in doInBackground and read in
     * onPostExecute. AsyncTask runs these two methods in that order and makes the background
     * writes visible on the UI thread.
     */
    private class GetPressLoadingPlan extends AsyncTask<Void, Void, Void> {
        String msg, status;
        JSONArray jsonPressLoadingPlan;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable spinner blocks the screen until onPostExecute closes it, which is
            // the first thing that method does.
            showProgressDialog(PreshhShopReport_Activity.this, "Loading....", ProgressDialog.STYLE_SPINNER, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                Intent lIntExtra = getIntent();
                String lStrMachineCode = lIntExtra.getStringExtra("MachineCode");
                // This uses the single name/value overload of GetData, sending the machine code as
                // "pStrMachineCode".
                JSONObject jsonPressLoadingInfo =
                        WSPSAPI.Instance().GetData("GetPressLoadingPlan", "pStrMachineCode", lStrMachineCode);
                // getString throws if "Status" is missing. The catch below then leaves status
                // null, and onPostExecute reports the generic fetch problem.
                status = jsonPressLoadingInfo.getString("Status");

                if (status.equalsIgnoreCase("Success")) {
                    jsonPressLoadingPlan = jsonPressLoadingInfo.getJSONArray("Data");
                } else {
                    msg = jsonPressLoadingInfo.getString("ErrorMessage");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private void getText(String errorMessage) {
        }

        @Override
        protected void onPostExecute(Void result) {
            closeProgressDialog();
            // A null or empty status means no usable response came back, so the generic error
            // toast is shown.
            if (status != null && !status.equals("")) {

                if (status.equalsIgnoreCase("Success")) {
                    try {
                        if (jsonPressLoadingPlan != null) {
                            if (jsonPressLoadingPlan.length() > 0) {
                                int lIntPartCount = jsonPressLoadingPlan.length();
                                for (int i = 0; i < lIntPartCount; i++) {
                                    JSONObject ljsonPressLoadingItems = jsonPressLoadingPlan.getJSONObject(i);

                                    // The row is inflated with a null parent, so the row root's
                                    // layout_* attributes are not applied. addView later attaches
                                    // the row with the container's default layout parameters.
                                    View inflateLayoutPressLoading = layoutInflater.inflate(R.layout.presssloadingrow, null);
                                    mIntRowCount++;

                                    CustomText txt_BatchNo = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_batchno);
                                    CustomText txt_MachineCode = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_MachineCode);
                                    CustomText txt_MachineDes = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_MachineDes);
                                    CustomText txt_PartNo = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_partno);
                                    CustomText txt_PartDesc = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_partdesc);
                                    CustomText txt_Operations = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_oprdesc);
                                    CustomText txt_FromDateTime = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_timefrom);
                                    CustomText txt_ToDateTime = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_timeto);
                                    CustomText txt_Qty = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_qty);
                                    CustomText txt_Strokes = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_strokes);
                                    CustomText txt_EstimatedHrs = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_EstimatedHrs);
                                    CustomText txt_EstimatedMins = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_EstimatedMin);
                                    CustomText txt_Status = (CustomText) inflateLayoutPressLoading.findViewById(R.id.txt_Status);
                                    ImageView img_BatchStatus = (ImageView) inflateLayoutPressLoading.findViewById(R.id.ImgBatchStatus);

                                    // Each getString throws JSONException if its key is absent.
                                    // That ends the whole loop at the catch below. Rows added
                                    // before that point stay on screen.
                                    txt_BatchNo.setText(ljsonPressLoadingItems.getString("BatchNo"));
                                    txt_MachineCode.setText(ljsonPressLoadingItems.getString("MachineCode"));
                                    txt_MachineDes.setText(ljsonPressLoadingItems.getString("MachineName"));
                                    txt_PartNo.setText(ljsonPressLoadingItems.getString("PartNo"));
                                    txt_PartDesc.setText(ljsonPressLoadingItems.getString("PartDesc"));
                                    txt_Operations.setText(ljsonPressLoadingItems.getString("Operations"));
                                    txt_FromDateTime.setText(ljsonPressLoadingItems.getString("FromDateTime"));
                                    txt_ToDateTime.setText(ljsonPressLoadingItems.getString("ToDateTime"));
                                    txt_Qty.setText(ljsonPressLoadingItems.getString("Qty"));
                                    txt_Strokes.setText(ljsonPressLoadingItems.getString("Strokes"));
                                    txt_EstimatedHrs.setText(ljsonPressLoadingItems.getString("EstimatedHrs"));
                                    txt_EstimatedMins.setText(ljsonPressLoadingItems.getString("EstimatedMins"));
                                    txt_Status.setText(ljsonPressLoadingItems.getString("Status"));

                                    // The status is read back from the view text, which holds the
                                    // same value as the JSON "Status" field.
                                    String lStrBatchStatus = txt_Status.getText().toString();

                                    // The status code chooses the icon: GlVars constants for two
                                    // codes, and string literals for the others. A code that
                                    // matches none of them leaves the image as defined in the row
                                    // layout.
                                    if(lStrBatchStatus.equalsIgnoreCase(GlVars.BATCH_STATUS_NEW)){
                                        img_BatchStatus.setImageResource(R.drawable.new_batch);
                                    }else if(lStrBatchStatus.equalsIgnoreCase("02")){
                                        img_BatchStatus.setImageResource(R.drawable.under_preparation);
                                    }else if(lStrBatchStatus.equalsIgnoreCase("03")){
                                        img_BatchStatus.setImageResource(R.drawable.running_batch);
                                    }else if(lStrBatchStatus.equalsIgnoreCase("04")){
                                        img_BatchStatus.setImageResource(R.drawable.batch_stopped_temporarily);
                                    }else if(lStrBatchStatus.equalsIgnoreCase("05")){
                                        img_BatchStatus.setImageResource(R.drawable.batch_completed_successfully);
                                    }else if(lStrBatchStatus.equalsIgnoreCase(GlVars.BATCH_STATUS_CANCELLED)){
                                        img_BatchStatus.setImageResource(R.drawable.batch_canceled);
                                    }else if(lStrBatchStatus.equalsIgnoreCase("07")){
                                        img_BatchStatus.setImageResource(R.drawable.batch_re_scheduled);
                                    }

                                    lyt_frst.addView(inflateLayoutPressLoading);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The server reported a failure, so its ErrorMessage is shown. It may be null
                    // if reading that key failed.
                    Toast.makeText(PreshhShopReport_Activity.this, msg, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(PreshhShopReport_Activity.this, "Problem In Fetching Data From Server...", Toast.LENGTH_LONG).show();
            }

            // This runs after every outcome. A failed fetch leaves the count at 0, so the user
            // sees the error toast and then this one.
            if (mIntRowCount == 0) {
                Context context = getApplicationContext();
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast,
                        null);
                // This is a custom-view Toast, built from the toast layout and centred on screen.
                Toast toast = new Toast(context);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
