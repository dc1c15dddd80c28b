/*
 * Shows the planned press batches grouped by machine in an expandable list. onCreate reads the
 * "ListFilter" extra, makes a group click open a report for that machine, and starts
 * GetBatchesList. That task calls the "GetScheduleDetails" service off the main thread and keeps
 * the returned "Data" array in mJsnArrBatches. Back on the main thread, it groups the rows into
 * the header, child, status and detail maps, and TempAdapter displays them. showAlertDialog builds
 * a one-button alert with a success or fail icon.
 */
package com.telmelia.mepl.pressshopplanning.Ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.telmelia.mepl.pressshopplanning.Adapter.TempAdapter;
import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.Commons.Commons;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.GlVars;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class PressLoadingList extends DashboardActivity {

    private ExpandableListView mLvBatches;
    /**
     * Set only by doInBackground when the service reports "Success". When it stays null,
     * onPostExecute treats that as a fetch failure rather than an empty result.
     */
    private JSONArray mJsnArrBatches;

    // Progress Dialog
    private ProgressDialog pDialog;
    Boolean isInternetPresent = false;
    private String mStrListFilter = "";

    /**
     * Distinct machine names in first-seen order; a group's position in this list is the index the
     * group click handler reads.
     */
    private ArrayList<String> mLstHeaderList;
    /**
     * Batch numbers keyed by machine name.
     */
    private HashMap<String, List<String>> mDctChildList;
    /**
     * Statuses keyed by machine name, aligned index for index with the batch numbers in
     * mDctChildList for the same machine.
     */
    private HashMap<String, List<String>> mDctBatchStatuses;
    /**
     * Full JSON row per batch number; a repeated batch number keeps only the last row seen.
     */
    private HashMap<String, JSONObject> mDctBatchDetails;

    private Commons common;

    // JSON Node names
    private static final String TAG_CONTACTS = "contacts";
    private static final String TAG_ID = "id";
    private static final String TAG_NAME = "name";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_GENDER = "gender";
    private static final String TAG_PHONE = "phone";
    private static final String TAG_PHONE_MOBILE = "mobile";
    private static final String TAG_PHONE_HOME = "home";
    private static final String TAG_PHONE_OFFICE = "office";
    View convertView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_press_loading_list);

        setHeader("Planned Batches", true, true);
        mLvBatches = (ExpandableListView) findViewById(R.id.lvBatches);
        common = new Commons(this);
        // Read before the task starts because doInBackground compares it against "Cancel".
        mStrListFilter = getIntent().getStringExtra("ListFilter");

        mLvBatches.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                String lStrGroup = mLstHeaderList.get(groupPosition);
                Intent i = new Intent(PressLoadingList.this, PreshhShopReport_Activity.class);
                i.putExtra("MachineCode", lStrGroup);
                startActivity(i);
                // Returning false leaves the list's default expand/collapse behaviour in place,
                // alongside opening the report for this machine name.
                return false;
            }
        });

        new GetBatchesList().execute();
    }

    private class GetBatchesList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(PressLoadingList.this);
            pDialog.setMessage("Fetching Scheduled Plans List Please Wait...");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Builds a quoted, comma-separated status list that is sent as the schedule
                // filter; for status constants X and Y this gives 'X','Y'. With the "Cancel"
                // filter (any case) only the new-batch status is sent.
                String lStrBatchStatuses = "'" + GlVars.BATCH_STATUS_NEW + "','" + GlVars.BATCH_STATUS_CANCELLED + "'";
                if (mStrListFilter.equalsIgnoreCase("Cancel")) {
                    lStrBatchStatuses = "'" + GlVars.BATCH_STATUS_NEW + "'";
                }


                String[]
                        pParamName =
                        {"pStrScheduleFilter",
                                "pStrPSOrAssy"
                        };

                // Values pair with pParamName by position, so "P" is sent as pStrPSOrAssy.
                Object[]
                        pParamValue =
                        {lStrBatchStatuses,
                                "P"
                        };

                WSPSAPI lObjApi = WSPSAPI.Instance();
                JSONObject
                        lJsnObjGetBatchListCallbackData =
                        lObjApi.GetData("GetScheduleDetails",
                                pParamName,
                                pParamValue
                        );

                // A missing "Status" or "Data" key throws and is caught below, leaving
                // mJsnArrBatches as it was.
                String lStrStatus = lJsnObjGetBatchListCallbackData.getString("Status");

                if (lStrStatus.equalsIgnoreCase("Success")) {
                    mJsnArrBatches = lJsnObjGetBatchListCallbackData.getJSONArray("Data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            try {
                // Three outcomes: a non-empty array fills the list, an empty one means no batches,
                // and null means the fetch failed.
                if (mJsnArrBatches != null && mJsnArrBatches.length() > 0) {
                    mLstHeaderList = new ArrayList<String>();
                    mDctChildList = new HashMap<String, List<String>>();
                    mDctBatchStatuses = new HashMap<String, List<String>>();
                    mDctBatchDetails = new HashMap<String, JSONObject>();

                    String lStrMachineName;
                    String lStrBatchNo;
                    String lStrPreviousMachineName = "";

                    for (int lInt = 0; lInt < mJsnArrBatches.length(); lInt++) {
                        JSONObject lJsnObj = mJsnArrBatches.getJSONObject(lInt);
                        lStrMachineName = lJsnObj.getString("MachineName");
                        // Consecutive rows are compared case-insensitively, so a run of names that
                        // differ only in case is filed under the first spelling. contains() stops
                        // a machine that reappears later from getting a second header. For
                        // example, rows M1/B1, M1/B2, M2/B3, M1/B4 give headers [M1, M2], with M1
                        // -> [B1, B2, B4] and M2 -> [B3].
                        if (!lStrMachineName.equalsIgnoreCase(lStrPreviousMachineName)) {
                            if (!mLstHeaderList.contains(lStrMachineName)) {
                                mLstHeaderList.add(lStrMachineName);
                            }
                            lStrPreviousMachineName = lStrMachineName;
                        }

                        // Both lists are created on a machine's first row and reused by its later
                        // rows, which keeps the children and statuses the same length.
                        if (!mDctChildList.containsKey(lStrPreviousMachineName)) {
                            mDctChildList.put(lStrPreviousMachineName, new ArrayList<String>());
                            mDctBatchStatuses.put(lStrPreviousMachineName, new ArrayList<String>());
                        }

                        lStrBatchNo = lJsnObj.getString("BatchNo");
                        mDctChildList.get(lStrPreviousMachineName).add(lStrBatchNo);
                        mDctBatchStatuses.get(lStrPreviousMachineName).add(lJsnObj.getString("Status"));
                        mDctBatchDetails.put(lStrBatchNo, lJsnObj);
                    }

                    TempAdapter adapter = new TempAdapter(PressLoadingList.this, mLstHeaderList, mDctChildList, mDctBatchStatuses);
                    mLvBatches.setAdapter(adapter);
                } else if (mJsnArrBatches != null && mJsnArrBatches.length() == 0) {
                    Toast.makeText(PressLoadingList.this, "No New Batches Found...", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PressLoadingList.this, "Problem In Fetching Data From Server...", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }

    @Override
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // Built on the passed context rather than this activity.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // The empty listener means OK only closes the dialog.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

}
