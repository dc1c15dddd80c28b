/*
 * Lets the user pick a workstation and a part number, then shows that part's current stock balance
 * at that workstation. Three background tasks run in order. LoadWorkstationsTask fills the
 * workstation drop-down on create. Picking a workstation runs LoadOutputItemsTask, which fetches
 * that workstation's parts and binds the part adapter. Submit runs GetItemClosingStockTask, but
 * only after validateInputs confirms both fields still match the values last picked from the
 * drop-downs. Each task replaces the shared progressDialog, which dismissProgress closes.
 */
package com.telmelia.mepl.pressshopplanning.screens.checkstockbalance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.CustomButton;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.GlVars;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.model.OutputItem;
import com.telmelia.mepl.pressshopplanning.model.StockResult;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckStockBalanceActivity extends DashboardActivity {

    // Views
    private AutoCompleteTextView actWorkstation;
    private AutoCompleteTextView actPartNo;
    private CustomButton btnSubmit;
    // Data
    private final List<String> workstationList = new ArrayList<>();
    /**
     * Cleared when a workstation is picked and again in the background before refilling; the part
     * adapter is built over this list.
     */
    private final List<OutputItem> outputItemList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * The three selected fields are set only from drop-down clicks; validateInputs compares them
     * with the current field text, so typed text alone never passes.
     */
    private String selectedWorkstation = "";
    private String selectedItemCode = "";
    private String selectedPartNo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_stock_balance);
        setHeader(getString(R.string.check_stock_balance),true,true);
        initViews();
        setupListeners();
        new LoadWorkstationsTask().execute();
    }

    private void initViews() {
        actWorkstation = findViewById(R.id.act_workstation);
        actPartNo = findViewById(R.id.act_part_no);
        btnSubmit = findViewById(R.id.btn_submit);
        // A threshold of 0 lets the drop-down open before any character is typed.
        actWorkstation.setThreshold(0);
        actPartNo.setThreshold(0);
    }

    private void setupListeners() {
        actWorkstation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the list on touch only when an adapter with entries exists; returning
                // false keeps normal touch handling such as cursor placement and focus.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && actWorkstation.getAdapter() != null
                        && actWorkstation.getAdapter().getCount() > 0) {
                    actWorkstation.showDropDown();
                }
                return false;
            }
        });
        actPartNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus also opens the part list, but only once parts have loaded.
                if (hasFocus
                        && actPartNo.getAdapter() != null
                        && actPartNo.getAdapter().getCount() > 0) {
                    actPartNo.showDropDown();
                }
            }
        });
        actWorkstation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked workstation becomes the selection, and the part text and item code
                // are cleared because parts belong to the previous workstation.
                selectedWorkstation = actWorkstation.getText().toString().trim();
                actPartNo.setText("");
                selectedItemCode = "";
                // Cleared at once so the old workstation's parts are gone while the new ones load.
                outputItemList.clear();
                new LoadOutputItemsTask(selectedWorkstation).execute();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) submitRequest();
            }
        });
    }

    private boolean validateInputs() {
        // Fails on empty text or text edited after picking; for example, picking "WS1" and then
        // typing "WS12" gives a mismatch and shows the error.
        if (TextUtils.isEmpty(actWorkstation.getText().toString().trim())
                || !actWorkstation.getText().toString().trim().equals(selectedWorkstation)) {
            actWorkstation.setError(getString(R.string.error_select_workstation));
            return false;
        }
        // Requires an item code from a pick and text equal to the last picked part number.
        if (TextUtils.isEmpty(actPartNo.getText().toString().trim())
                || TextUtils.isEmpty(selectedItemCode)
                || !actPartNo.getText().toString().trim().equals(selectedPartNo)) {
            actPartNo.setError(getString(R.string.error_select_part_no));
            return false;
        }
        return true;
    }

    private void submitRequest() {
        new GetItemClosingStockTask(selectedWorkstation, selectedItemCode).execute();
    }

    private void bindPartNoAdapter() {
        // A new adapter is built over outputItemList on every parts load.
        OutputItemAutoCompleteAdapter adapter =
                new OutputItemAutoCompleteAdapter(this, outputItemList);
        actPartNo.setThreshold(0);
        actPartNo.setAdapter(adapter);
        // The empty filter fills the adapter with the whole list before any typing, which the
        // getCount checks in the touch and focus listeners depend on.
        adapter.getFilter().filter("");
        actPartNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && actPartNo.getAdapter() != null
                        && actPartNo.getAdapter().getCount() > 0) {
                    actPartNo.showDropDown();
                }
                return false;
            }
        });
        actPartNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent at the clicked position, so it is the entry
                // shown in the filtered list.
                OutputItem item = (OutputItem) parent.getItemAtPosition(position);
                actPartNo.setText(item.getPartNo());
                // Moves the cursor to the end of the inserted part number.
                actPartNo.setSelection(actPartNo.getText().length());
                selectedItemCode = item.getItemCode();
                selectedPartNo = item.getPartNo();
            }
        });
    }

    private void dismissProgress() {
        // Guards against a dialog that was never created or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void showStockDialog(String title, String message) {
        // Not cancelable, and the OK button has no listener, so OK is the only way to close it.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }

    /* ─────────────────────────────────────────────────────────
       ASYNC TASK — Load Workstation List
       ───────────────────────────────────────────────────────── */
    private class LoadWorkstationsTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable; the same dialog style is used by all three tasks.
            progressDialog = ProgressDialog.show(CheckStockBalanceActivity.this,
                    null, "Loading workstations...", true, false);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                String[] inputKeys = {"pIntParentId"};
                // The parent id comes from the shared global, not from this screen.
                Object[] inputValues = {GlVars.gIntPressShopParent};

                JSONObject response = WSPSAPI.Instance().GetData(
                        "GetWorkStations", inputKeys, inputValues);

                // A non-Success status or any exception returns false, which shows the error
                // dialog.
                if (!"Success".equalsIgnoreCase(response.getString("Status"))) return false;

                // Data is read as a string and then parsed, which works whether the field holds an
                // array or its text form.
                JSONArray data = new JSONArray(response.getString("Data"));
                // Cleared before refilling so a repeat load does not duplicate entries.
                workstationList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    workstationList.add(obj.getString("WorkStation"));
                }
                return true;
            } catch (Exception e) {
                Log.e("LoadWorkstations", e.getMessage(), e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            dismissProgress();
            if (success) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        CheckStockBalanceActivity.this,
                        android.R.layout.simple_dropdown_item_1line,
                        workstationList
                );
                actWorkstation.setAdapter(adapter);
            } else {
                showStockDialog("Error", "Failed to load workstations");
            }
        }
    }

    /* ─────────────────────────────────────────────────────────
       ASYNC TASK — Load Part No List
       ───────────────────────────────────────────────────────── */
    private class LoadOutputItemsTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Captured when the task is built, so later edits to the field do not change this request.
         */
        private final String workstationCode;

        LoadOutputItemsTask(String workstationCode) {
            this.workstationCode = workstationCode;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(CheckStockBalanceActivity.this,
                    null, "Loading parts...", true, false);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                String[] inputKeys   = {"pStrStoreCode"};
                // The workstation name is sent as the store code.
                Object[] inputValues = {workstationCode};

                JSONObject response = WSPSAPI.Instance().GetData(
                        "GetOutPutItems", inputKeys, inputValues);

                if (!"Success".equalsIgnoreCase(response.getString("Status"))) return false;

                JSONArray data = new JSONArray(response.getString("Data"));
                outputItemList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    OutputItem item = new OutputItem();
                    // A missing key in any row throws, so the whole load fails and no adapter is
                    // bound.
                    item.setPartNo(obj.getString("PartNo"));
                    item.setItemCode(obj.getString("ItemCode"));
                    item.setPartName(obj.getString("PartName"));
                    outputItemList.add(item);
                }
                return true;
            } catch (Exception e) {
                Log.e("LoadOutputItems", e.getMessage(), e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            dismissProgress();
            // Binding happens on the UI thread after the list is filled in the background.
            if (success) bindPartNoAdapter();
            else showStockDialog("Error", "Failed to load parts");
        }
    }

    /* ─────────────────────────────────────────────────────────
       ASYNC TASK — Get Item Closing Stock
       ───────────────────────────────────────────────────────── */
    private class GetItemClosingStockTask extends AsyncTask<Void, Void, StockResult> {
        private final String workstationCode;
        private final String itemCode;

        GetItemClosingStockTask(String workstationCode, String itemCode) {
            this.workstationCode = workstationCode;
            this.itemCode        = itemCode;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(CheckStockBalanceActivity.this,
                    null, "Checking stock balance...", true, false);
        }

        @Override
        protected StockResult doInBackground(Void... voids) {
            try {
                String[] inputKeys   = {"pStrStoreCode", "pStrItemCode"};
                Object[] inputValues = {workstationCode, itemCode};

                JSONObject response = WSPSAPI.Instance().GetData(
                        "GetItemClosingStock", inputKeys, inputValues);

                // Unlike the other tasks, this one does not check Status; a missing or empty Data
                // array returns null and leads to the error dialog.
                JSONArray data = response.optJSONArray("Data");
                if (data == null || data.length() == 0) return null;

                // Only the first row is used; any further rows are ignored.
                JSONObject obj = data.getJSONObject(0);
                StockResult result = new StockResult();
                // Missing quantities default to 0.0; for example, a row with only Qty 12 gives
                // 12.0 and an AltQty of 0.0.
                result.setQty(obj.optDouble("Qty", 0.0));
                result.setAltQty(obj.optDouble("AltQty", 0.0));
                return result;

            } catch (Exception e) {
                Log.e("StockTask", "Error fetching stock", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(StockResult result) {
            dismissProgress();
            if (result == null) {
                showStockDialog("Error", "Failed to fetch stock balance");
                return;
            }
            // Doubles print in Java form, so a quantity of 12 shows as "12.0".
            String msg =
                    "Stock Balance as of now\n\n"
                            + "Main Quantity : " + result.getQty() + "\n"
                            + "Alt Quantity  : " + result.getAltQty();
            showStockDialog("Stock Balance Details", msg);
        }
    }
}
