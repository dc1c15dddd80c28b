/*
 * Shows the signed-in user's profile and gates each menu tile on rights fetched from the server.
 * onCreate fills the header from LoginInfo's static user and site codes and the local employee
 * row, shows the app version, wires the tiles, then starts UserRightsTask. That task fills
 * authActionCodes in the background, and each tile's listener checks the list through hasRight at
 * tap time. A tap before the task finishes, or after it fails, finds no codes and shows the
 * no-rights dialog. A permitted tap opens the target screen and closes this menu.
 */
package com.telmelia.mepl.pressshopplanning.screens.main_menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.LoginInfo;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.database.DatabaseHelper;
import com.telmelia.mepl.pressshopplanning.screens.batch_list.BatchListActivity;
import com.telmelia.mepl.pressshopplanning.screens.checkstockbalance.CheckStockBalanceActivity;
import com.telmelia.mepl.pressshopplanning.screens.create_batch.BatchScheduleCreationActivity;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;
import com.telmelia.mepl.pressshopplanning.screens.press_loading_plan.PressLoadingPlanActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends DashboardActivity {

    private static final String TAG = "MainMenuActivity";

    private ImageView ivUserPhoto;
    private TextView tvUserName, tvUserDesignation, tvUserSite, tvAppVersion;

    private DatabaseHelper databaseHelper;

    /**
     * Written by UserRightsTask on a background thread and read by hasRight on the UI thread; the
     * synchronized wrapper guards each single call such as clear, add or contains, not a whole
     * refill.
     */
    private List<String> authActionCodes = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        setHeader(getString(R.string.app_name), true, true);

        // Order matters: initViews and initDatabase must run first because loadUserDetails writes
        // to the text views and queries databaseHelper.
        initViews();
        initDatabase();
        loadUserDetails();
        setAppVersion();
        setupClickListeners();

        // Started last, after the listeners exist; until it completes, authActionCodes is empty
        // and every tile is refused.
        new UserRightsTask().execute();
    }

    /* ================= INIT ================= */

    private void initViews() {
        ivUserPhoto = findViewById(R.id.imageview_user_photo);
        tvUserName = findViewById(R.id.textview_user_name);
        tvUserDesignation = findViewById(R.id.textview_user_designation);
        tvUserSite = findViewById(R.id.textview_user_site);
        tvAppVersion = findViewById(R.id.textview_app_version);
    }

    private void initDatabase() {
        databaseHelper = new DatabaseHelper(this);
    }

    /* ================= USER DATA ================= */

    private void loadUserDetails() {

        // A blank code such as "  " also counts as missing. On this path only the error dialog
        // shows, and name, designation, site and photo stay as laid out, while onCreate still sets
        // the version, listeners and rights task.
        if (isNullOrEmpty(LoginInfo.gStrUserCode) || isNullOrEmpty(LoginInfo.gStrSiteCode)) {
            Log.e(TAG, "UserCode or SiteCode missing");
            showErrorDialog(getString(R.string.error_invalid_user));
            return;
        }

        tvUserSite.setText(LoginInfo.gStrSiteCode);
        loadEmployeeFromDb(LoginInfo.gStrUserCode);
    }

    private void loadEmployeeFromDb(String userCode) {

        Cursor cursor = null;
        try {
            // Only the first row is read; the finally block closes the cursor whether the row is
            // found, missing, or a column lookup throws.
            cursor = databaseHelper.getEmployee(userCode);

            if (cursor != null && cursor.moveToFirst()) {

                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent,
                // which the catch below logs instead of crashing the screen.
                String empName = cursor.getString(cursor.getColumnIndexOrThrow("EmpName"));
                String desgName = cursor.getString(cursor.getColumnIndexOrThrow("DesgName"));
                String empImage = cursor.getString(cursor.getColumnIndexOrThrow("EmpImage"));

                tvUserName.setText(empName);
                tvUserDesignation.setText(desgName);

                // Called inside the try, so a malformed Base64 string, on which Base64.decode
                // throws IllegalArgumentException, is caught and logged after name and designation
                // are already shown.
                loadProfileImage(empImage);

            } else {
                Log.e(TAG, "No employee found for user: " + userCode);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error loading employee data", e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private void loadProfileImage(String base64Image) {

        if (isNullOrEmpty(base64Image)) {
            Glide.with(this)
                    .load(R.drawable.user_placeholder)
                    .into(ivUserPhoto);
            return;
        }

        byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);

        Glide.with(this)
                .load(imageBytes)
                .placeholder(R.drawable.user_placeholder)
                .into(ivUserPhoto);
    }

    /* ================= APP INFO ================= */

    private void setAppVersion() {
        // app_version_label is a format string that receives the version name as its argument.
        tvAppVersion.setText(
                getString(R.string.app_version_label, getAppVersion())
        );
    }

    private String getAppVersion() {
        try {
            return getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to get app version", e);
            // Fallback label text when the package lookup fails.
            return "1.0.0";
        }
    }

    /* ================= NAVIGATION ================= */

    private void setupClickListeners() {

        // Batch status needs A01; new batch, stock status, batch cancel and plan report need A02.
        // Batch status and batch cancel both open BatchListActivity and differ only by the
        // ListFilter extra.
        findViewById(R.id.lyt_NewBatch).setOnClickListener(v -> {
            if (hasRight("A02"))
                navigate(BatchScheduleCreationActivity.class);
            else
                showErrorDialog(getString(R.string.error_no_rights));
        });

        findViewById(R.id.lyt_stock_status).setOnClickListener(v -> {
            if (hasRight("A02"))
                navigate(CheckStockBalanceActivity.class);
            else
                showErrorDialog(getString(R.string.error_no_rights));
        });

        findViewById(R.id.lyt_BatchStatus).setOnClickListener(v -> {
            if (hasRight("A01"))
                navigateWithFilter(BatchListActivity.class, "List");
            else
                showErrorDialog(getString(R.string.error_no_rights));
        });

        findViewById(R.id.lyt_BatchCancel).setOnClickListener(v -> {
            if (hasRight("A02"))
                navigateWithFilter(BatchListActivity.class, "Cancel");
            else
                showErrorDialog(getString(R.string.error_no_rights));
        });

        findViewById(R.id.lyt_planreport).setOnClickListener(v -> {
            if (hasRight("A02"))
                navigate(PressLoadingPlanActivity.class);
            else
                showErrorDialog(getString(R.string.error_no_rights));
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses the target if it is already in the task, clearing activities
     * above it; finish() then removes this menu from the back stack.
     */
    private void navigate(Class<?> target) {
        Intent intent = new Intent(this, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void navigateWithFilter(Class<?> target, String filter) {
        Intent intent = new Intent(this, target);
        // This menu sends only "List" or "Cancel" as the ListFilter value.
        intent.putExtra("ListFilter", filter);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /* ================= USER RIGHTS ================= */

    private class UserRightsTask extends AsyncTask<Void, Void, Boolean> {

        private String errorMessage = "";

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                // Calls the UserRight_Select service with the single parameter pstrModuleCode set
                // to PRESSSHOPPLAN.
                JSONObject response =
                        WSPSAPI.Instance().GetData(
                                "UserRight_Select",
                                "pstrModuleCode",
                                "PRESSSHOPPLAN"
                        );

                if (response == null) {
                    errorMessage = "Server not responding.";
                    return false;
                }

                // Status is compared case-insensitively, so "SUCCESS" passes; any other value
                // returns false with the server's ErrorMessage, or an empty string when that key
                // is absent.
                if (!"Success".equalsIgnoreCase(response.optString("Status"))) {
                    errorMessage = response.optString("ErrorMessage");
                    return false;
                }

                JSONArray data = response.optJSONArray("Data");
                // Every failure before this point returns without touching authActionCodes, so
                // rights from an earlier run would remain; the list is cleared only once a
                // non-empty Data array is in hand.
                if (data == null || data.length() == 0) {
                    errorMessage = "No user rights found.";
                    return false;
                }

                authActionCodes.clear();

                // Rows with a missing or blank AuthActionCode are skipped, and repeated codes are
                // added again, which contains() tolerates. Example: Data rows with codes A01, "",
                // A02 yield [A01, A02].
                for (int i = 0; i < data.length(); i++) {
                    String code =
                            data.getJSONObject(i).optString("AuthActionCode");

                    if (!isNullOrEmpty(code))
                        authActionCodes.add(code);
                }

                Log.d(TAG, "User Rights: " + authActionCodes);
                return true;

            } catch (JSONException je) {
                errorMessage = "Invalid server response.";
                Log.e(TAG, errorMessage, je);
            } catch (Exception e) {
                errorMessage = "Unexpected error.";
                Log.e(TAG, errorMessage, e);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
        }
    }

    /* ================= HELPERS ================= */

    private boolean hasRight(String right) {
        // Exact, case-sensitive match against the loaded codes; returns false while the list is
        // empty.
        return authActionCodes.contains(right);
    }

    private boolean isNullOrEmpty(String value) {
        // trim() makes whitespace-only strings count as empty.
        return value == null || value.trim().isEmpty();
    }

    private void showErrorDialog(String message) {
        // Skips the dialog once the activity is finishing, since showing a window for a closing
        // activity can fail.
        if (isFinishing()) return;

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back alone never leaves the menu; only Yes finishes it, and No
        // just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.exit_confirmation_message)
                .setPositiveButton(R.string.yes, (d, w) -> finish())
                .setNegativeButton(R.string.no, (d, w) -> d.dismiss())
                .show();
    }
}
