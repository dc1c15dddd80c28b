/*
 * Helpers a screen uses around the web service: a network check, a one-button result dialog,
 * device date and time text, date conversion, password hashing, a site connection lookup and a
 * column picker for JSON rows. The parsing, hashing and JSON helpers catch their errors, print the
 * stack trace and return an empty or null value instead of throwing. The site lookup also records
 * its failure text in the session for the caller to show.
 */
package com.telmelia.mepl.pressshopplanning.Commons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.SystemSession;
import com.telmelia.mepl.pressshopplanning.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Commons {

    private Context mContext;

    public Commons(Context context) {
        mContext = context;
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network;
     * otherwise returns whether that network is connected.
     */
    public boolean checkInternet() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showAlertDialog(Context context, String title, String message, Boolean status)
            throws InterruptedException {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // A true status shows the success icon and false the fail icon; the OK button only closes
        // the dialog.
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    public String GetDeviceDateString() {
        // Uses the device clock and default time zone, with a new formatter on each call.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    public String GetDeviceTimeString() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    public String GetDeviceDateTimeString() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
    }

    // Converts a dd/MM/yyyy date to the given format
    public String ConvertDateToString(String date, String toFormat) {
        // The input must be dd/MM/yyyy; an unparseable string returns "" rather than throwing.
        try {
            Date d = new SimpleDateFormat("dd/MM/yyyy").parse(date);
            return new SimpleDateFormat(toFormat).format(d);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public Date ConvertStringToDate(String text, String format) {
        try {
            return new SimpleDateFormat(format).parse(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Upper-case hex SHA-256 of the password
    public String EntryptPassword(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // SHA-256 gives 32 bytes and "%02X" writes each as two digits, so the result is always
            // 64 characters, or "" if hashing fails.
            byte[] hash = md.digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public JSONObject GetSiteConnectionDetails(String siteCode, String deviceId) {
        SystemSession session = new SystemSession(mContext);
        JSONObject reply = WSPSAPI.Instance().GetData("GetSiteConnectionDetails",
                new String[]{"pStrSiteCode", "pStrDeviceId"},
                new Object[]{siteCode, deviceId});
        // A missing reply is reported as "Server not responding"; the caller reads
        // ErrorMessageResult from the session to learn why null came back.
        if (reply == null) {
            session.addData("ErrorMessageResult", "Server not responding");
            return null;
        }
        try {
            // Only a Success status with at least one Data row returns a row, the first. A Success
            // with no rows falls through and records the reply's ErrorMessage, or "" if it has
            // none.
            if (reply.optString("Status").equalsIgnoreCase("Success")) {
                JSONArray data = reply.optJSONArray("Data");
                if (data != null && data.length() > 0) {
                    return data.getJSONObject(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        session.addData("ErrorMessageResult", reply.optString("ErrorMessage"));
        return null;
    }

    public ArrayList<String> GetArrayList(JSONArray rows, String key) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // Stops at the first row that is not an object or lacks the key, returning the values
            // read before it.
            for (int i = 0; i < rows.length(); i++) {
                list.add(rows.getJSONObject(i).getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
