/*
 * Logs a user into the app and opens the main menu. onCreate lifts StrictMode limits on the UI
 * thread and derives a package prefix for the content provider authority. It loads a saved
 * web-service link, or offers a settings dialog that builds one from IP, API and handler names. It
 * also pre-fills the site and user codes remembered from earlier logins. The submit button checks
 * connectivity and validates the fields, then runs LaunchStartActivity. That task fetches the
 * site's connection details, authenticates through WSPSAPI and publishes the connection object and
 * login globals. It then stores the employee record and starts MainMenuActivity.
 */
package com.telmelia.mepl.pressshopplanning.screens.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.Commons.Commons;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.CustomEditText;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.GlVars;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.LoginInfo;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.SystemSession;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.ccERPControl;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.dbErpControl;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.database.DatabaseHelper;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import org.json.JSONObject;

public class LoginScreenActivity extends Activity {

    private EditText edt_SiteCode, edt_EmpCode, edt_Password;
    private Button btn_Login_Submit;
    private Commons common;
    private TextView mtxt_LoginStatus;
    private String mStrLaunchActivity = "";
    private dbErpControl dbSQLite;

    /**
     * These name the private preferences file and its two keys, which hold the site code and user
     * code remembered from successful logins.
     */
    private String mStrPreferenceName = "DefaultSites";
    private String mStrDefaultSiteKey = "DefaultSiteCode";
    private String mStrDefaultSiteCode = "";
    private String mStrDefaultUserKey = "DefaultUserCode";
    private String mStrDefaultUserCode = "";
    /**
     * The device's Android ID is read in onCreate and sent with the site code when fetching
     * connection details.
     */
    String mStrAndroidId = "";
    public SystemSession session;
    String lStrApiLink, lStrSavedApiLink;
    Boolean isInternetPresent = false;
    public static final String PREFS_NAME = "ApiLink";
    public TextView txt_mySetting;

    /**
     * Set by LaunchStartActivity on the background thread and read in its onPostExecute to choose
     * between closing the screen and showing the failure dialog.
     */
    Boolean mBlIsLoginSuccessful = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edt_SiteCode = (EditText) findViewById(R.id.edt_SiteCode);
        edt_EmpCode = (EditText) findViewById(R.id.edt_EmpCode);
        edt_Password = (EditText) findViewById(R.id.edt_Password);
        mtxt_LoginStatus = (TextView) findViewById(R.id.txt_LoginStatus);
        txt_mySetting = (TextView) findViewById(R.id.txt_mySetting);
        dbSQLite = new dbErpControl(this);
        session = new SystemSession(this);
        btn_Login_Submit = (Button) findViewById(R.id.btn_Login_Submit);
        common = new Commons(this);
        // permitAll lifts StrictMode checks for the current (UI) thread, so network or disk calls
        // made on it are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        hideKeyboard(this);
        mStrLaunchActivity = this.getPackageName();
        LoginInfo.gStrLaunchActivity = mStrLaunchActivity;
        // The prefix is everything before the last dot of the package name. For example, "x.y.z"
        // gives "x.y".
        LoginInfo.gStrPackageName = mStrLaunchActivity.substring(0, mStrLaunchActivity.lastIndexOf("."));

        // PROVIDER_NAME is static and outlives this activity. The contains check stops the prefix
        // being prepended again when the screen is recreated in the same process. CONTENT_URI is
        // rebuilt so it matches the new authority.
        if (!ccERPControl.PROVIDER_NAME.contains(LoginInfo.gStrPackageName)) {
            ccERPControl.PROVIDER_NAME = LoginInfo.gStrPackageName + ccERPControl.PROVIDER_NAME;
            ccERPControl.CONTENT_URI = Uri.parse("content://" + ccERPControl.PROVIDER_NAME + "/econtrol");
        }

        mStrAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // When a link is already saved, the settings entry is hidden and GlVars.Api_Link is set
        // from the saved link. Otherwise, tapping the entry opens a dialog to compose a link.
        lStrSavedApiLink = session.getData("websrevicelink");

        if (!lStrSavedApiLink.equals("")) {
            txt_mySetting.setVisibility(View.GONE);
            GlVars.Api_Link =   lStrSavedApiLink;
        } else {
            txt_mySetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v == txt_mySetting) {
                        final Dialog settingDialog = new Dialog(LoginScreenActivity.this,
                                R.style.cust_dialog);
                        settingDialog.setContentView(R.layout.setting);
                        Button buttonSave = (Button) settingDialog.findViewById(R.id.btnSave);
                        Button buttonCancel = (Button) settingDialog.findViewById(R.id.btnCancel);
                        final CustomEditText
                                edt_ipaddress = (CustomEditText) settingDialog.findViewById(R.id.edt_ipaddress),
                                edt_api_name = (CustomEditText) settingDialog.findViewById(R.id.edt_api_name),
                                edt_Handler = (CustomEditText) settingDialog.findViewById(R.id.edt_Handler);
                        buttonSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Fields are checked in order, and only the first empty one gets
                                // an error. Values are trimmed, so whitespace-only input counts as
                                // empty.
                                if (edt_ipaddress.getText().toString().trim().length() <= 0) {
                                    edt_ipaddress.setError("Enter IP Address");
                                } else if (edt_api_name.getText().toString().trim().length() <= 0) {
                                    edt_api_name.setError("Enter API Name");
                                } else if (edt_Handler.getText().toString().trim().length() <= 0) {
                                    edt_Handler.setError("Enter Handler Name");
                                } else {
                                    String lStrIpAddress = edt_ipaddress.getText().toString().trim();
                                    String lStrApiName = edt_api_name.getText().toString().trim();
                                    String lStrHandlerName = edt_Handler.getText().toString().trim();

                                    lStrApiLink = "http://" + lStrIpAddress + "/" + lStrApiName + "/" + lStrHandlerName + ".ashx";

                                    // The link is used at once through GlVars and stored under the
                                    // "websrevicelink" key, which onCreate reads on the next
                                    // launch. The three parts are also stored separately.
                                    GlVars.Api_Link = lStrApiLink;

                                    session.addData("websrevicelink", lStrApiLink);
                                    session.addData("IpAddress",lStrIpAddress);
                                    session.addData("ApiName",lStrApiName);
                                    session.addData("Handler",lStrHandlerName);
                                    Toast.makeText(getApplicationContext(), "Settings Save SucessFully " + lStrApiLink, Toast.LENGTH_SHORT).show();
                                    txt_mySetting.setVisibility(View.GONE);
                                    settingDialog.dismiss();
                                }
                            }
                        });
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                settingDialog.dismiss();
                            }
                        });
                        settingDialog.show();
                    }
                }

            });
        }


        // A remembered site code moves focus to the employee field. The user key is checked
        // second, so when both codes are saved, focus ends on the password.
        SharedPreferences vSharedPreferences = getSharedPreferences(mStrPreferenceName, Context.MODE_PRIVATE);
        if (vSharedPreferences.contains(mStrDefaultSiteKey)) {
            mStrDefaultSiteCode = vSharedPreferences.getString(mStrDefaultSiteKey, "");
            edt_SiteCode.setText(mStrDefaultSiteCode);
            edt_EmpCode.requestFocus();
        }
        if (vSharedPreferences.contains(mStrDefaultUserKey)) {
            mStrDefaultUserCode = vSharedPreferences.getString(mStrDefaultUserKey, "");
            edt_EmpCode.setText(mStrDefaultUserCode);
            edt_Password.requestFocus();
        }

        btn_Login_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (common.checkInternet()) {
                    try {
                        // All three checks run even after one fails, so every invalid field shows
                        // its error at the same time.
                        int lIntHasError = 0;

                        // The site code must be exactly 5 characters long.
                        if (edt_SiteCode.getText().toString().length() != 5) {
                            lIntHasError = 1;
                            edt_SiteCode.setError("Enter Site Code");
                        }

                        String lStrEmpCode = edt_EmpCode.getText().toString();
                        Boolean isValidEmpCode = isValid(lStrEmpCode);
                        if (!isValidEmpCode) {
                            lIntHasError = 1;
                            edt_EmpCode.setError("Enter Employee Code");
                        }

                        String lStrPassword = edt_Password.getText().toString();
                        Boolean isValidPassword = isValid(lStrPassword);
                        if (!isValidPassword) {
                            lIntHasError = 1;
                            edt_Password.setError("Enter Password");
                        }

                        if (lIntHasError == 0) {
                            // A new task is created on each tap, because an AsyncTask instance can
                            // execute only once.
                            new LaunchStartActivity().execute();
                        }

                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        common.showAlertDialog(LoginScreenActivity.this, "No Internet Connection",
                                "You don't have internet connection.", false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Accepts only non-null values of 6 to 14 characters, inclusive. For example, "abc12" (5
     * characters) fails, "abc123" passes and a 15-character value fails.
     */
    private boolean isValid(String lStrValue) {

        if (lStrValue != null && lStrValue.length() >= 6 && lStrValue.length() <= 14) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The status flag picks the success or fail icon. The OK button has an empty handler, so
     * clicking it just closes the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
        return;

    }

    /**
     * YES finishes this activity; NO cancels the dialog and leaves the user on the login screen.
     */
    public void backButtonHandler() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                LoginScreenActivity.this);
        alertDialog.setTitle("Acme Press Works");
        alertDialog.setMessage("Are you sure you want to leave the application?");
        alertDialog.setIcon(R.mipmap.ic_launcher);

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }


    /**
     * Does nothing when no view has focus, because there is then no window token to hide the
     * keyboard from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View f = activity.getCurrentFocus();
        if (f != null)
            inputMethodManager.hideSoftInputFromWindow(f.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Runs the login round-trip off the UI thread. It writes lStrLoginStatus and the outer
     * mBlIsLoginSuccessful, which onPostExecute reads to report the outcome.
     */
    private class LaunchStartActivity extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        private String lStrLoginStatus = "";

        String msg, status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable, so the user cannot interact until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(LoginScreenActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Authenticating...");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                String lStrLoginCode = edt_EmpCode.getText().toString();
                String lStrPassword = edt_Password.getText().toString();

                String lStrSiteCode = edt_SiteCode.getText().toString();
                common.ConvertDateToString(common.GetDeviceDateString(), "yyyyMMdd");

                // A null result means the site lookup failed. The message shown to the user is
                // then taken from the session's "ErrorMessageResult" entry.
                JSONObject lJsonMyDBDetails = common.GetSiteConnectionDetails(lStrSiteCode, mStrAndroidId);

                if (lJsonMyDBDetails == null) {
                    lStrLoginStatus = session.getData("ErrorMessageResult");
                } else {
                    session.addData("MyDbDetails", lJsonMyDBDetails.toString());
                }

                if (lJsonMyDBDetails != null) {

                    // The connection object is published before the login call so that WSPSAPI
                    // addresses the chosen site. The password goes through common.EntryptPassword
                    // before it is sent.
                    WSPSAPI.JsonConnObj = lJsonMyDBDetails;
                    String[] lStrParameterNames = {"pStrUserCode", "pStrPassword"};
                    Object[] lOBjParameterValues = {lStrLoginCode, common.EntryptPassword(lStrPassword)};
                    JSONObject lJsonLoginDetails = WSPSAPI.Instance().GetData("IsLoginSuccessful", lStrParameterNames, lOBjParameterValues);

                    // The Status comparison ignores case. If "Status" is missing, getString throws
                    // to the outer catch, leaving mBlIsLoginSuccessful and lStrLoginStatus as they
                    // were.
                    if (lJsonLoginDetails.getString("Status").equalsIgnoreCase("Success")) {
                        mBlIsLoginSuccessful = true;
                    } else {
                        mBlIsLoginSuccessful = false;
                        lStrLoginStatus = lJsonLoginDetails.getString("ErrorMessage");
                    }

                    if (mBlIsLoginSuccessful) {

                        String lStrDeviceId = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        // The device ID is normalised: null becomes "", and any other value is
                        // trimmed and upper-cased before it is stored.
                        if (lStrDeviceId == null) {
                            lStrDeviceId = "";

                        } else {
                            lStrDeviceId = lStrDeviceId.trim().toUpperCase();
                        }

                        // The user code is overwritten on every success. The site code is written
                        // only when none is stored yet, so later logins with another site keep the
                        // first site code.
                        SharedPreferences vSharedPreferences = getSharedPreferences(mStrPreferenceName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor vSharedPreferencesEditor = vSharedPreferences.edit();
                        vSharedPreferencesEditor.putString(mStrDefaultUserKey, lStrLoginCode);
                        if (!vSharedPreferences.contains(mStrDefaultSiteKey)) {
                            vSharedPreferencesEditor.putString(mStrDefaultSiteKey, lStrSiteCode);
                        }
                        vSharedPreferencesEditor.commit();

                        // Site, device and user are added to the connection object, which is then
                        // published again so later WSPSAPI calls carry them.
                        lJsonMyDBDetails.put("SiteCode", lStrSiteCode);
                        lJsonMyDBDetails.put("DeviceID", lStrDeviceId);
                        lJsonMyDBDetails.put("UserCode", lStrLoginCode);

                        WSPSAPI.JsonConnObj = lJsonMyDBDetails;

                        // LoginInfo holds these as static fields for other screens to read.
                        LoginInfo.gStrSiteCode = lStrSiteCode;
                        LoginInfo.gStrUserCode = lStrLoginCode;
                        LoginInfo.gStrDeviceID = lStrDeviceId;

                        // The employee fetch inserts the first element of "Data". Any failure is
                        // logged and the login still continues to the main menu.
                        try {
                            new DatabaseHelper(LoginScreenActivity.this).insertEmployee(WSPSAPI.Instance()
                                    .GetData("GetEmpInfo", "pStrEmpCode", lStrLoginCode).getJSONArray("Data").getJSONObject(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent i = new Intent(LoginScreenActivity.this,
                                MainMenuActivity.class);

                        // The main menu is started and this screen finished from the background
                        // thread. onPostExecute calls finish again on success.
                        startActivity(i);
                        LoginScreenActivity.this.finish();

                        final String appName = getString(R.string.app_name);
                        // Toasts must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "WELCOME TO " + appName.toUpperCase() + " APPLICATION"
                                        , Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog reference is cleared after dismissal. On failure the stored message is
            // shown, which is still "" if an exception cut the task short before any message was
            // set.
            progressDialog.dismiss();
            progressDialog = null;
            if (mBlIsLoginSuccessful) {
                finish();
            } else {
                try {
                    common.showAlertDialog(LoginScreenActivity.this, "Login Failed", lStrLoginStatus, false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
