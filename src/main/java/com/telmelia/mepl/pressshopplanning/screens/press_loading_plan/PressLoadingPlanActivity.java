/*
 * Fetches planned press-shop batches from the server and shows them grouped by machine in an
 * expandable list. onCreate reads the optional ListFilter extra, installs a group-click handler
 * and starts GetBatchesList. That task calls GetScheduleDetails in the background and keeps the
 * Data array in mJsnArrBatches. On the UI thread it then builds the header list of machine names
 * and the per-machine batch and status lists that feed TempAdapter. Tapping a machine header opens
 * PressShopReportActivity for that machine, using the same header list.
 */
package com.telmelia.mepl.pressshopplanning.screens.press_loading_plan;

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
import com.telmelia.mepl.pressshopplanning.screens.press_report.PressShopReportActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PressLoadingPlanActivity extends DashboardActivity {

    private Commons common;
    Boolean isInternetPresent = false;
    private ExpandableListView mLvBatches;
    private ProgressDialog pDialog;
    private JSONArray mJsnArrBatches;
    private ArrayList<String> mLstHeaderList;
    /**
     * mDctChildList and mDctBatchStatuses share keys with mLstHeaderList and hold parallel lists:
     * index i in one names the batch whose status sits at index i in the other.
     */
    private HashMap<String, List<String>> mDctChildList;
    /**
     * Maps BatchNo to its full JSON row; a repeated BatchNo keeps only the last row.
     */
    private HashMap<String, JSONObject> mDctBatchDetails;
    private HashMap<String, List<String>> mDctBatchStatuses;
    private String mStrListFilter = "";

    private static final String TAG_ID = "id";
    private static final String TAG_NAME = "name";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_GENDER = "gender";
    private static final String TAG_PHONE = "phone";
    private static final String TAG_PHONE_MOBILE = "mobile";
    private static final String TAG_PHONE_HOME = "home";
    private static final String TAG_PHONE_OFFICE = "office";

    private static final String TAG_CONTACTS = "contacts";

    View convertView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_press_loading_list);
        setHeader("Planned Batches", true, true);
        mLvBatches = (ExpandableListView) findViewById(R.id.lvBatches);
        common = new Commons(PressLoadingPlanActivity.this);

        // Null when the extra is absent, as when the main menu opens this screen;
        // "Cancel".equalsIgnoreCase(null) is false, so the task then uses the default filter.
        mStrListFilter = getIntent().getStringExtra("ListFilter");

        mLvBatches.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Groups exist only after the adapter is set from mLstHeaderList, so the position
                // indexes that same list.
                String strMachineCode = mLstHeaderList.get(groupPosition);


                Intent intent = new Intent(PressLoadingPlanActivity.this, PressShopReportActivity.class);
                intent.putExtra("MachineCode", strMachineCode);
                startActivity(intent);

                // Returning false keeps the default expand/collapse behaviour, so a tap both opens
                // the report and toggles the group.
                return false;

            }
        });

        new GetBatchesList().execute();
    }

    @Override
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // status picks the success or fail icon.
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        // The listener does nothing itself; pressing the dialog button dismisses the dialog.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }



    private class GetBatchesList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(PressLoadingPlanActivity.this);
            pDialog.setMessage("Fetching Scheduled Plans List Please Wait...");
            // Non-cancelable, so the user waits until onPostExecute dismisses it; that happens
            // before the list is built, so it closes even if building throws.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Builds a quoted, comma-separated list of two GlVars status codes for the server;
                // the Cancel filter narrows it to the single BATCH_STATUS_NEW code.
                String strFilter = "'" + GlVars.BATCH_STATUS_NEW + "'" + "," + "'" + GlVars.BATCH_STATUS_CANCELLED + "'";

                if ("Cancel".equalsIgnoreCase(mStrListFilter)) {
                    strFilter = "'" + GlVars.BATCH_STATUS_NEW + "'";
                }


                String[] prmNamesArr = new String[]{"pStrScheduleFilter", "pStrPSOrAssy"};
                // Parallel arrays: each name pairs with the value at the same index.
                Object[] prmValuesArr = new Object[]{strFilter, "P"};

                JSONObject jsnObjReqData = WSPSAPI.Instance().GetData("GetScheduleDetails", prmNamesArr, prmValuesArr);
                // Any status but Success leaves mJsnArrBatches as it was; a null response or a
                // missing Status key throws and is swallowed by the catch, with the same effect.
                if (jsnObjReqData.getString("Status").equalsIgnoreCase("Success")) {
                    mJsnArrBatches = jsnObjReqData.getJSONArray("Data");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            try {
                // There are three outcomes: rows present build the list, an empty array reports no
                // new batches, and null, meaning no successful fetch, reports a server problem.
                if (mJsnArrBatches != null && mJsnArrBatches.length() > 0) {
                    mLstHeaderList = new ArrayList<>();
                    mDctChildList = new HashMap<>();
                    mDctBatchStatuses = new HashMap<>();
                    mDctBatchDetails = new HashMap<>();

                    String strMachineName = "";
                    // Group by Machine Name
                    // Create Header List for Used Machine
                    // Create Child List for Each Header that are Batches List under that Machine
                    for (int i = 0; i < mJsnArrBatches.length(); i++) {
                        JSONObject jsnObjBatch = mJsnArrBatches.getJSONObject(i);

                        String strMachineCode = jsnObjBatch.getString("MachineName");
                        // strMachineName tracks the previous row's machine, and contains() keeps
                        // headers unique, so rows need not be sorted. Example: machines M1, M2, M1
                        // give headers [M1, M2], and M1 collects both of its batches.
                        if (!strMachineCode.equalsIgnoreCase(strMachineName)) {
                            if (!mLstHeaderList.contains(strMachineCode)) {
                                mLstHeaderList.add(strMachineCode);
                            }
                            strMachineName = strMachineCode;
                        }

                        // The first batch for a machine creates both of its parallel lists
                        // together, so they stay aligned.
                        if (!mDctChildList.containsKey(strMachineName)) {
                            mDctChildList.put(strMachineName, new ArrayList<String>());
                            mDctBatchStatuses.put(strMachineName, new ArrayList<String>());
                        }

                        String strBatchNo = jsnObjBatch.getString("BatchNo");
                        mDctChildList.get(strMachineName).add(strBatchNo);
                        mDctBatchStatuses.get(strMachineName).add(jsnObjBatch.getString("Status"));
                        mDctBatchDetails.put(strBatchNo, jsnObjBatch);

                    }

                    // Built from fresh collections on each run, replacing any earlier adapter.
                    TempAdapter listAdapter = new TempAdapter(PressLoadingPlanActivity.this, mLstHeaderList, mDctChildList, mDctBatchStatuses);
                    mLvBatches.setAdapter(listAdapter);

                } else {
                    if (mJsnArrBatches != null && mJsnArrBatches.length() == 0) {
                        Toast.makeText(PressLoadingPlanActivity.this, "No New Batches Found...", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PressLoadingPlanActivity.this, "Problem In Fetching Data From Server...", Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
