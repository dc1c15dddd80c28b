/*
 * Fetches item descriptions that match a search term from the remote service and turns them into
 * suggestion objects. getParseJsonWCF sends a fixed "Search" request through WSPSAPI, naming the
 * table, column and connection along with the user's text. It then copies each returned record's
 * ItemDesc into a SuggestGetSet. This method does not read the coordinates stored by the second
 * constructor.
 */
package com.telmelia.mepl.pressshopplanning.utils;

import android.util.Log;

import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.model.SuggestGetSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {
    double current_latitude, current_longitude;

    public JsonParse() {

    }
    public JsonParse(double current_latitude, double current_longitude) {
        this.current_latitude = current_latitude;
        this.current_longitude = current_longitude;
    }

    /**
     * Never returns null. If an exception is thrown partway, it returns the list built so far,
     * which is often empty.
     */
    public List<SuggestGetSet> getParseJsonWCF(String sName) {
        List<SuggestGetSet> ListData = new ArrayList<SuggestGetSet>();
        try {
            //This Replace Has To be Done do differentiate space in the Search Key word
            String sData = sName.replace(" ", "%20");

            String sTableName = "eItemsMT";
            String sColName = "ItemDesc";
            String sColNameR = "ItemDesc";
            String sConString = "Con_Trn";
            // Names and values pair up by index, so the two arrays must keep the same order and
            // length.
            String[] paramsname = {"pStrTableName", "pStrColumnNameR", "pStrValue", "pStrColumnName", "pStrConString"};
            Object[] paramsvalues = {sTableName, sColNameR, sData, sColName, sConString};

            String sMethodName = "Search";
            JSONObject jObj = WSPSAPI.Instance().GetData(sMethodName, paramsname, paramsvalues);
            // A null or empty reply, or any status other than "Success" (in any letter case),
            // gives an empty list. A missing "Status" key throws and is caught below.
            if (jObj != null && jObj.length() > 0 && jObj.getString("Status").equalsIgnoreCase("Success")) {
                JSONArray array = jObj.getJSONArray("Data");
                int value = array.length();
                Log.d(String.valueOf(value), "value = " + value);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject innerrecords = array.getJSONObject(i);
                    // ItemDesc is passed for both constructor arguments.
                    SuggestGetSet getSet = new SuggestGetSet(innerrecords.getString("ItemDesc"), innerrecords
                            .getString("ItemDesc"));
                    ListData.add(getSet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ListData;
    }
}
