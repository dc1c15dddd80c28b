/*
 * Sends every web service call as one JSON POST to the link in GlVars.Api_Link and returns the
 * parsed JSON reply, or null on any failure. The GetData and InsertData overloads only shape the
 * request. Name/value arrays become a Params object through BuildParams, while JSON array text is
 * sent as Data. Post wraps either one with the method name and the shared JsonConnObj, writes it,
 * and reads the reply only on HTTP 200. One instance is shared through Instance.
 */
package com.telmelia.mepl.pressshopplanning.Apis;

import android.util.Log;

import com.telmelia.mepl.pressshopplanning.CustomTextUtil.GlVars;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WSPSAPI {

    private static final String TAG = "WSPSAPI";
    private static WSPSAPI mInstance;

    // Connection object of the logged-in site, sent with every call
    public static JSONObject JsonConnObj;

    private WSPSAPI() {
    }

    /**
     * Creates the single instance on first use; synchronized so that two threads calling at once
     * cannot each create one.
     */
    public static synchronized WSPSAPI Instance() {
        if (mInstance == null) {
            mInstance = new WSPSAPI();
        }
        return mInstance;
    }

    public JSONObject GetData(String method, String[] names, Object[] values) {
        return Post(method, BuildParams(names, values), null);
    }

    public JSONObject GetData(String method, String name, Object value) {
        return GetData(method, new String[]{name}, new Object[]{value});
    }

    public JSONObject InsertData(String method, String[] names, Object[] values) {
        return Post(method, BuildParams(names, values), null);
    }

    /**
     * Text that does not parse as a JSON array is logged and returns null, and no request is sent.
     */
    public JSONObject InsertData(String method, String jsonArrayText) {
        try {
            return Post(method, null, new JSONArray(jsonArrayText));
        } catch (Exception e) {
            Log.e(TAG, "InsertData " + method, e);
            return null;
        }
    }

    /**
     * Pairs names[i] with values[i]. If values is shorter than names, the exception is logged and
     * the pairs added so far are returned, so the call still goes out with fewer params.
     */
    private JSONObject BuildParams(String[] names, Object[] values) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < names.length; i++) {
                params.put(names[i], values[i]);
            }
        } catch (Exception e) {
            Log.e(TAG, "BuildParams", e);
        }
        return params;
    }

    private JSONObject Post(String method, JSONObject params, JSONArray data) {
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("MethodName", method);
            // Data takes precedence: a non-null array is sent under Data and params is left out,
            // which is why the array overload passes null params.
            if (data != null) {
                body.put("Data", data);
            } else {
                body.put("Params", params);
            }
            // An absent connection object is sent as an empty one, so the body always carries a
            // ConnObj key.
            body.put("ConnObj", JsonConnObj != null ? JsonConnObj : new JSONObject());

            conn = (HttpURLConnection) new URL(GlVars.Api_Link).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();

            // Any status other than 200 gives null without reading the body, the same result the
            // caller sees for a network or parse failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks; JSON does not need them, so the joined text still
            // parses.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "Call " + method + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
