/*
 * Fetches item-description suggestions by sending the search text to the "Search" web service and
 * turning each returned row into a SuggestGetSet. A null, empty or non-success reply, or any
 * exception, yields an empty list or whatever was collected before the failure. The coordinates
 * stored by the two-argument constructor are not read by getParseJsonWCF.
 */
package com.telmelia.mepl.pressshopplanning.Ui;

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
    public List<SuggestGetSet> getParseJsonWCF(String sName) {

        JSONObject jsonObj = null;
        List<SuggestGetSet> ListData = new ArrayList<SuggestGetSet>();
        try {

            // Only spaces are encoded, so "steel plate" becomes "steel%20plate". A null sName
            // throws here, and the method returns an empty list.
            sName = sName.replace(" ","%20");
            String[] KeyList =new String[]{"pStrTableName", "pStrColumnNameR", "pStrValue", "pStrColumnName", "pStrConString"};
            // These values pair with KeyList by index, so both arrays must keep the same order and
            // length.
            Object[] ValueList =new Object[]{"eItemsMT", "ItemDesc", sName, "ItemDesc", "Con_Trn"};

            jsonObj = WSPSAPI.Instance().GetData("Search" , KeyList, ValueList);

            if (jsonObj!=null && jsonObj.length() > 0) {

                    // Matching is case-insensitive, so "SUCCESS" also passes. A missing "Status"
                    // key throws and is caught, returning the empty list.
                    if(jsonObj.getString("Status").equalsIgnoreCase("Success"))
                    {
                        JSONArray jsonMainNode = jsonObj.getJSONArray("Data");


                        int value = jsonMainNode.length();
                        Log.d(String.valueOf(value), "value = " +value);

                        // If a row lacks "ItemDesc", getString throws and the loop stops. The rows
                        // added so far are still returned.
                        for (int i = 0; i < jsonMainNode.length(); i++) {
                        JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                        String Description = jsonChildNode.getString("ItemDesc");


                        // The description is passed for both constructor arguments.
                        SuggestGetSet lInst = new SuggestGetSet(Description, Description);

                        ListData.add(lInst);
                    }
                }


                }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return ListData;
}
}
