/*
 * Shows the logged-in user's profile. onCreate reads the employee row for LoginInfo.gStrUserCode
 * from the local DatabaseHelper and fills two sets of text views: a detail list, and a header
 * block that repeats the code, name, department, designation and personal mobile. The photo comes
 * from a Base64 string that is decoded and handed to Glide; a null or empty value loads a fixed
 * placeholder image instead. GetEmpInfo fetches the same fields from the web service and fills the
 * same views in the same way. It shares the views and the EmpImage field with onCreate.
 */
package com.telmelia.mepl.pressshopplanning.screens.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.Commons.Commons;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.LoginInfo;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.database.DatabaseHelper;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends DashboardActivity {

    private TextView txt_Empecode, txt_EmpName, txt_EmpDptName, txt_EmpDesgName,txt_EmpWorkEmail,txt_EmpWorkMobile,txt_EmpPersonalMobile, txt_EmpReportsToName;
    ImageView profile_image;
    /**
     * Holds the Base64 photo text last read, from the cursor in onCreate or the service reply in
     * GetEmpInfo; it becomes null when the database column is NULL.
     */
    String EmpImage = "";
    private TextView txt_title, txt_MSPIN, txt_sub_des,
            txt_lblname,txt_phoneno,txt_Dealer_Code;
     private  Commons common;
    private DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_account);
        setHeader("User Information",true,true);

        profile_image = (ImageView)findViewById(R.id.profile_image);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_sub_des = (TextView) findViewById(R.id.txt_sub_des);
        txt_Dealer_Code = (TextView) findViewById(R.id.txt_Dealer_Code);
        txt_MSPIN = (TextView) findViewById(R.id.txt_MSPIN);
        txt_phoneno = (TextView) findViewById(R.id.txt_phoneno);

        txt_Empecode = (TextView) findViewById(R.id.txt_Empecode);
        txt_EmpName = (TextView) findViewById(R.id.txt_EmpName);
        txt_EmpDptName = (TextView) findViewById(R.id.txt_EmpDptName);
        txt_EmpDesgName = (TextView) findViewById(R.id.txt_EmpDesgName);
        txt_EmpWorkEmail = (TextView) findViewById(R.id.txt_EmpWorkEmail);
        txt_EmpWorkMobile = (TextView) findViewById(R.id.txt_EmpWorkMobile);
        txt_EmpPersonalMobile = (TextView) findViewById(R.id.txt_EmpPersonalMobile);
        txt_EmpReportsToName = (TextView) findViewById(R.id.txt_EmpReportsToName);

         common = new Commons(ProfileActivity.this);
        dbHelper = new DatabaseHelper(this);

            // The cursor is closed on every path: the finally handles the case with a row, and the
            // else-if handles a cursor with no rows.
            Cursor cursor = dbHelper.getEmployee(LoginInfo.gStrUserCode);

            // Only the first row is used. moveToFirst is false on an empty result, so an unknown
            // user leaves every view at its layout text.
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    // If a column is absent, getColumnIndex gives -1 and the getString call fails.
                    // The catch logs it and the finally still closes the cursor, leaving all views
                    // unchanged because setText comes after every read.
                    String lStrEmpCode = cursor.getString(cursor.getColumnIndex("EmpCode"));
                    String lStrEmpName = cursor.getString(cursor.getColumnIndex("EmpName"));
                    String lStrDeptName = cursor.getString(cursor.getColumnIndex("DeptName"));
                    String lStrDesgName = cursor.getString(cursor.getColumnIndex("DesgName"));
                    String lStrWorkEmail = cursor.getString(cursor.getColumnIndex("WorkEmail"));
                    String lStrWorkMobile = cursor.getString(cursor.getColumnIndex("WorkMobile"));
                    String lStrPersonalMobile = cursor.getString(cursor.getColumnIndex("PersonalMobile"));
                    String lStrReportsToName = cursor.getString(cursor.getColumnIndex("ReportsToName"));
                    EmpImage = cursor.getString(cursor.getColumnIndex("EmpImage"));


                    txt_Empecode.setText(lStrEmpCode);
                    txt_EmpName.setText(lStrEmpName);
                    txt_EmpDptName.setText(lStrDeptName);
                    txt_EmpDesgName.setText(lStrDesgName);
                    txt_EmpWorkEmail.setText(lStrWorkEmail);
                    txt_EmpWorkMobile.setText(lStrWorkMobile);
                    txt_EmpPersonalMobile.setText(lStrPersonalMobile);
                    txt_EmpReportsToName.setText(lStrReportsToName);
                    // The header block reuses the same values, so code, name, department,
                    // designation and personal mobile each appear twice on screen.
                    txt_Dealer_Code.setText(lStrEmpCode);
                    txt_title.setText(lStrEmpName);
                    txt_MSPIN.setText(lStrDeptName);
                    txt_sub_des.setText(lStrDesgName);
                    txt_phoneno.setText(lStrPersonalMobile);
                    // Null and empty both fall back to the placeholder URL, with user_placeholder
                    // shown while it loads; only a non-empty string is decoded.
                    if (EmpImage != null) {
                        if (EmpImage.isEmpty()) {
                            Glide.with(ProfileActivity.this).load("https://daks2k3a4ib2z.cloudfront.net/587ea7dec4152d552e5fc40e/5893848a10e4983970766f4e_img_placeholder_male_v1%402x.png").placeholder(R.drawable.user_placeholder).into(profile_image);
                        } else {
                            // Malformed Base64 makes decode throw IllegalArgumentException. The
                            // catch below logs it and the photo stays unset, while the text views
                            // are already filled.
                            byte[] decodedString = Base64.decode(EmpImage, Base64.DEFAULT);
                            Glide.with(ProfileActivity.this).load(decodedString).into(profile_image);
                        }
                    }
                    else
                    {
                        Glide.with(ProfileActivity.this).load("https://daks2k3a4ib2z.cloudfront.net/587ea7dec4152d552e5fc40e/5893848a10e4983970766f4e_img_placeholder_male_v1%402x.png").placeholder(R.drawable.user_placeholder).into(profile_image);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
    }


    /****Get EmpInfo**/

    private class GetEmpInfo extends AsyncTask<Void, Void, Void> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute. It cannot be cancelled, so the
         * screen stays blocked until the call finishes or fails.
         */
        private ProgressDialog progressDialog;
        private String status;
        private String msg;
        JSONObject jsonEmpInfo;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProfileActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Sends the user code as lStrEmpCode. On Success only the first object of Data is
                // kept, and an empty array leaves jsonEmpInfo null.
                JSONObject jsonobj = WSPSAPI.Instance().GetData("GetEmpInfo", "lStrEmpCode", LoginInfo.gStrUserCode);
                status = jsonobj.getString("Status");

                if (status.equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonobj.getJSONArray("Data");
                    if (jsonArray != null && jsonArray.length() > 0)
                        jsonEmpInfo = jsonArray.getJSONObject(0);
                } else
                    msg = jsonobj.getString("ErrorMessage");
            } catch (Exception e) {
                // Exceptions are only logged. If Status was never read, status stays null and
                // onPostExecute just dismisses the dialog.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            // Unlike the press report, a null or empty status shows no message at all; a
            // non-Success status toasts msg.
            if (!(status == null || status.equals(""))) {
                if (status.equalsIgnoreCase("Success")) {
                    try {
                        // length() counts keys, so an empty object changes nothing on screen.
                        if (jsonEmpInfo != null && jsonEmpInfo.length() > 0) {

                            txt_Empecode.setText(jsonEmpInfo.getString("EmpCode"));
                            txt_EmpName.setText(jsonEmpInfo.getString("EmpName"));
                            txt_EmpDptName.setText(jsonEmpInfo.getString("DeptName"));
                            txt_EmpDesgName.setText(jsonEmpInfo.getString("DesgName"));
                            txt_EmpWorkEmail.setText(jsonEmpInfo.getString("WorkEmail"));
                            txt_EmpWorkMobile.setText(jsonEmpInfo.getString("WorkMobile"));
                            txt_EmpPersonalMobile.setText(jsonEmpInfo.getString("PersonalMobile"));
                            txt_EmpReportsToName.setText(jsonEmpInfo.getString("ReportsToName"));
                            txt_Dealer_Code.setText(jsonEmpInfo.getString("EmpCode"));
                            txt_title.setText(jsonEmpInfo.getString("EmpName"));
                            txt_MSPIN.setText(jsonEmpInfo.getString("DeptName"));
                            txt_sub_des.setText(jsonEmpInfo.getString("DesgName"));
                            txt_phoneno.setText(jsonEmpInfo.getString("PersonalMobile"));
                            // A missing EmpImage key throws here, after every text view is set, so
                            // the text shows but no image load starts.
                            EmpImage = jsonEmpInfo.getString("EmpImage");

                            if (EmpImage.equalsIgnoreCase("")) {
                                // asBitmap makes Glide decode a still bitmap. Unlike onCreate,
                                // both branches here show user_placeholder while loading.
                                Glide.with(ProfileActivity.this).load("https://daks2k3a4ib2z.cloudfront.net/587ea7dec4152d552e5fc40e/5893848a10e4983970766f4e_img_placeholder_male_v1%402x.png").asBitmap().placeholder( R.drawable.user_placeholder ).into(profile_image);

                            } else {
                                byte[] decodedString = Base64.decode(EmpImage, Base64.DEFAULT);
                                Glide.with(ProfileActivity.this).load(decodedString).asBitmap().placeholder( R.drawable.user_placeholder ).into(profile_image);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Shows a one-button dialog whose icon is the success or the fail drawable, chosen by the
         * flag. The OK handler does nothing itself, because AlertDialog closes when one of its
         * buttons is pressed.
         */
        public void showAlertDialog(Context context, String title, String message, Boolean status) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            // Setting Dialog Title
            alertDialog.setTitle(title);

            // Setting Dialog Message
            alertDialog.setMessage(message);

            // Setting alert dialog icon
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

            // Setting OK Button
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // Showing Alert Message
            alertDialog.show();
        }
    }
}
