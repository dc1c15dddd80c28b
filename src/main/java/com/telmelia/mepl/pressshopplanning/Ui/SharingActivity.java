/*
 * Runs a shearing entry screen. It loads issue-to-store choices and ready blank codes from the
 * "GetShearing" service, lets the user pick a store, a blank code, a quantity, a date and a time,
 * and posts them to "ShearingInsert". The two loads run one after the other, because
 * GetIssueStores starts GetReadyBlankCode only when it finishes. Item clicks on the two
 * auto-complete fields fill the code and validation strings that the submit button checks before
 * CreateBatchJSON reads them. The packing dialog and the add-items list keep their own selections
 * on screen but are not part of the submitted request.
 */
package com.telmelia.mepl.pressshopplanning.Ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelia.mepl.pressshopplanning.Adapter.AddIssueGetSet;
import com.telmelia.mepl.pressshopplanning.Adapter.AddIsuueAdapter;
import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.Commons.Commons;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.CustomButton;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.CustomEditText;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.LoginInfo;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.cCtrlAutoTextView;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.cCtrlDateTimePicker;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for item clicks and selections on the issue-store field; the ready blank code field uses
 * its own anonymous listeners instead.
 */
public class SharingActivity extends DashboardActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {
    private Commons common;
    private int mYear, mMonth, mDay,mHour, mMinute;
    private TextView txt_DisplayTime,txt_DisplayDate,txt_Shearing,txt_Balqty;
    private ImageView btn_SelectDate,btn_SelectTime;
    private cCtrlAutoTextView spn_IssueStores,spn_MachineName,spn_workstation,
            spn_operation, spn_partno,
                spn_MachineFamily ,spn_inputitemcode,spn_OutPutDesc,spn_ToolCode,spn_packing;
    private TextView txt_machine_name,txt_workstation,txt_operation,txt_partno,
            txt_estcompletion, txt_bactcreator_name, txt_username, txt_batchid,
            txt_noOfOperations,txt_tool_code,txt_InputDesc,txt_OutputItemCode,
            txt_OutputItemDesc,txt_estmtdperiod,txt_inputitem_code,txt_userid;
    private CustomEditText edt_NoOfBlanksInput, edt_ChngReason,edt_Quantity,
            edt_NoOfStrokes,edt_schldQtyManufactured;
    private TextView edt_Batchno;
    private CustomButton btnMove, btn_BatchCreate_Submit,btn_BatchCreate_New;
    /**
     * lStrToStoreCode and lStrItemCode are filled only by item clicks and read by CreateBatchJSON,
     * while lStrFromStoreCode is worked out at submit time from txt_Shearing.
     */
    String lStrAddReadyCode, lStrFromStoreCode, lStrToStoreCode,lStrItemCode;
    ArrayList<String> mLstIssueToStore, mLstSpareReplaced,mLstStoreCode,mLStItemCode,mLstrReadyBlankCode,mLstrWActionPlan;
    List<Integer> mIntIssuStorePkid,mIntReadyBlankCodePkid;
    JSONArray ljsnArryIssueToStore, ljsnArrySpareReplaced, ljsnArryWActionPlan,ljsnArryReadyBlankCode;
    /**
     * Empty means no item has been picked yet. Each value is set only by an item click and is not
     * cleared again in this class.
     */
    String lStrBlankValidationString = "";
    String lStrValidationStringIssuToStore = "";
    /**
     * Twelve labels whose leading index keeps each entry distinct even where the quantity repeats,
     * so contains and remove act on one entry each; "1)       200" and "7)       200" are separate
     * items.
     */
    protected CharSequence[] packingOptions = {"1)       200", "2)       200", "3)       300", "4)       400", "5)       500", "6)       600", "7)       200", "8)       200", "9)       300", "10)       400", "11)       500", "12)       600"};
    /**
     * Holds the ticked packing labels in the order they were ticked. It outlives each dialog and
     * seeds the ticked state the next time the dialog opens.
     */
    protected ArrayList<CharSequence> selectedPackings = new ArrayList<CharSequence>();
    /**
     * The two PKId ints are overwritten for every row while loading, so each ends up holding the
     * PKId of the last row returned; IntQty is parsed from the quantity field at submit time.
     */
    int IntIssuStorePkid = 0, IntReadyBlankCodePkid = 0, IntQty = 0;
    private AddIsuueAdapter adapter;
    CustomButton btn_packing,btn_add_items;
    cCtrlAutoTextView spn_ReadyBlankCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_shareing_ui);
        setHeader("Shearing", true, true);
        // Keeps the soft keyboard hidden when the window gains focus, so it does not pop up on
        // entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        common = new Commons(this);
        /*Array List*/
        mLstIssueToStore = new ArrayList<String>();
        mLstrReadyBlankCode = new ArrayList<String>();
        mLstStoreCode = new ArrayList<String>();
        mLStItemCode = new ArrayList<String>();
        mIntIssuStorePkid = new ArrayList<Integer>();
        mIntReadyBlankCodePkid = new ArrayList<Integer>();
        /*Time Control*/
        txt_DisplayTime = (TextView)findViewById(R.id.txt_DisplayTime);
        txt_DisplayDate= (TextView)findViewById(R.id.txt_DisplayDate);
        txt_Shearing=(TextView)findViewById(R.id.txt_Shearing);
        txt_Balqty= (TextView) findViewById(R.id.txt_Balqty);
        /*Image Button*/
        btn_SelectDate= (ImageView)findViewById(R.id.btn_SelectDate);
        btn_SelectTime=(ImageView)findViewById(R.id.btn_SelectTime);
        btn_packing=(CustomButton)findViewById(R.id.btn_packing);
        btn_add_items=(CustomButton)findViewById(R.id.btn_add_items);
        /*Buttons*/
        btn_BatchCreate_Submit=(CustomButton)findViewById(R.id.btn_BatchCreate_Submit);
        /*Auto Compleate & Spinners*/
        spn_IssueStores=(cCtrlAutoTextView) findViewById(R.id.spn_IssueStores);
        spn_OutPutDesc=(cCtrlAutoTextView) findViewById(R.id.spn_OutPutDesc);
        spn_inputitemcode=(cCtrlAutoTextView) findViewById(R.id.spn_inputitemcode);
        spn_ReadyBlankCode=(cCtrlAutoTextView)  findViewById(R.id.spn_ReadyBlankCode);
        /*Edit Text*/
        edt_Quantity= (CustomEditText) findViewById(R.id.edt_Quantity);
        // Starts the quantity as empty text, which the submit check treats as not entered.
        edt_Quantity.setText(null);

        // Starts the first network load even though the adapters are attached further down. This
        // works because onPostExecute runs on the main thread only after onCreate has returned.
        new GetIssueStores().execute();

        /*Current Date in the Display*/
        txt_DisplayDate.setText(common.GetDeviceDateString());
        btn_SelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the inherited picker helper, which targets txt_DisplayDate with the
                // "dd/MM/yyyy" format; the shown text is later read verbatim into the transaction
                // date.
                DateTimePickerShow(cCtrlDateTimePicker.TYPE_DATE,"dd/MM/yyyy", R.layout.activity_sharing, R.id.txt_DisplayDate);
            }
        });

        /*Current Time in the Display*/
        txt_DisplayTime.setText(common.GetDeviceTimeString());
        btn_SelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickerShow(cCtrlDateTimePicker.TYPE_TIME,"HH:mm",R.layout.activity_sharing,R.id.txt_DisplayTime);
            }
        });

        btn_packing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPackingDialog();

            }
        });

        /*Save Button*/
        btn_BatchCreate_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lstrQty = edt_Quantity.getText().toString();
                // Checks run in screen order and stop at the first failure, so one tap shows only
                // one error; with no store picked, the ready blank code is not checked yet.
                if(lStrValidationStringIssuToStore.equalsIgnoreCase("")) {
                    spn_IssueStores.setError("Please Select Issue to Store");
                }
                else if(lStrBlankValidationString.equalsIgnoreCase("")) {
                    spn_ReadyBlankCode.setError("Please Select Ready Blank Code");
                }
                else if(lstrQty.equalsIgnoreCase("")) {
                    edt_Quantity.setError("Please Enter Quantity");
                }
                else{
                   // Reached only when a store and a blank code were picked from their lists and
                   // the quantity text is not empty.
                   new CreateBatchJSON().execute();
                }
            }
        });

        /*IssuestoStore*/
        ArrayAdapter<String> adapterIssTo = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mLstIssueToStore);
        adapterIssTo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_IssueStores.setAdapter(adapterIssTo);
        // Suggestions appear after one typed character.
        spn_IssueStores.setThreshold(1);
        // Registers this activity so that its onItemClick takes the store code from the picked
        // entry.
        spn_IssueStores.setOnItemSelectedListener(this);
        spn_IssueStores.setOnItemClickListener(this);

        /*ReadyBlankCode*/
        ArrayAdapter<String> adapterReadyBlankCode = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mLstrReadyBlankCode);
        adapterReadyBlankCode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_ReadyBlankCode.setAdapter(adapterReadyBlankCode);
        // Both callbacks only hide the keyboard, using the window token of the view that currently
        // has focus.
        spn_ReadyBlankCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            public void onNothingSelected(AdapterView<?> parent) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        });
        spn_ReadyBlankCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                // The full entry text, code plus description, is kept for the add-items list,
                // while only its first 12 characters become the item code; substring needs the
                // entry to have at least 12 characters.
                String lstrAddText = parent.getItemAtPosition(position).toString();
                lStrAddReadyCode = lstrAddText;
                String lstrCode = lstrAddText.substring(0, 12);
                lStrItemCode = lstrCode;
                lStrBlankValidationString = lstrCode;
                spn_ReadyBlankCode.setError(null);
                // Shows the extracted code to the user as a check of what will be sent.
                Toast.makeText(getBaseContext(), lstrCode, Toast.LENGTH_LONG).show();
                int intPos = mLStItemCode.indexOf("" + parent.getItemAtPosition(position));
                if (intPos >= 0) {
                    InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        });
        // Opens the suggestion list on any touch, even with an empty field; returning false lets
        // the normal touch handling such as focus and cursor placement carry on.
        spn_ReadyBlankCode.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spn_ReadyBlankCode.showDropDown();
                return false;
            }
        });


        // Starts with an empty list; rows are added by btn_add_items and removed by
        // removeAtomPayOnClickHandler.
        adapter = new AddIsuueAdapter(this, R.layout.atom_pay_list_item,
                new ArrayList<AddIssueGetSet>());
        ListView addDivView =(ListView) findViewById(R.id.EnterPays_atomPaysList);
        addDivView.setAdapter(adapter);


        btn_add_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a ready blank code to have been picked. Each tap then inserts a new row at
                // the top with the full entry text and a zero amount, so adding the same code
                // twice gives two rows.
                if(lStrBlankValidationString.equalsIgnoreCase("")) {
                    spn_ReadyBlankCode.setError("Please Select Ready Blank Code");
                }
                else{
                    adapter.insert(new AddIssueGetSet(
                            lStrAddReadyCode,0D), 0);
                }
            }
        });

    }

    /**
     * Expects the clicked view's tag to be the AddIssueGetSet row it belongs to, which the adapter
     * then removes from the list.
     */
    public void removeAtomPayOnClickHandler(View button) {
        final AddIssueGetSet item = (AddIssueGetSet) button.getTag();
        adapter.remove(item);
    }

    /**
     * Shows the selected packing entries, comma separated, on the packing button
     */
    protected void onChangeSelectedPackings() {
        // Appends each selected entry followed by a comma. Ticking option 1 and then option 3
        // shows "1)       200,3)       300,", and no selection leaves the label empty.
        StringBuilder stringBuilder = new StringBuilder();

        for (CharSequence packing : selectedPackings)
            stringBuilder.append(packing + ",");
        btn_packing.setText(stringBuilder.toString());
    }

    /**
     * Dialog to choose packing option with multiple boolean values
     */

    protected void showSelectPackingDialog() {
        // Rebuilds the ticked flags from selectedPackings each time, so the dialog reopens with
        // the earlier choices ticked.
        boolean[] checkedPackings = new boolean[packingOptions.length];
        int count = packingOptions.length;

        for (int i = 0; i < count; i++)
            checkedPackings[i] = selectedPackings.contains(packingOptions[i]);

        DialogInterface.OnMultiChoiceClickListener packingDialogListener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Each change is applied as its box is toggled rather than on Yes. The button
                // label therefore updates live, and No does not undo the changes.
                if (isChecked)
                    selectedPackings.add(packingOptions[which]);
                else
                    selectedPackings.remove(packingOptions[which]);
                onChangeSelectedPackings();
            }
        };

        AlertDialog.Builder packingDialog = new AlertDialog.Builder(this);

        packingDialog.setTitle("Select Packing & Quantity" );

        packingDialog.setMultiChoiceItems(packingOptions, checkedPackings, packingDialogListener);

        // Not cancelable, so the dialog closes only through Yes or No. Yes has an empty handler
        // and simply closes it.
        packingDialog.setCancelable(false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });


        AlertDialog alert = packingDialog.create();

        alert.show();
    }


    public void onBackPressed()
    {
        // Back always opens the main menu as a new activity and finishes this one, rather than
        // returning to the screen below.
        Intent intent = new Intent(SharingActivity.this, MainMenuActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the first four characters of the picked "StoreCode StoreDesc" entry as the
        // destination store code; an entry "AB12 Press store" gives "AB12". The same value also
        // marks the store as chosen for the submit check.
        String lstrCode = parent.getItemAtPosition(position).toString();
        lstrCode = lstrCode.substring(0,4);
        lStrToStoreCode = lstrCode;
        lStrValidationStringIssuToStore = lstrCode;
        spn_IssueStores.setError(null);
        Toast.makeText(getBaseContext(), lstrCode, Toast.LENGTH_LONG).show();
        int intPos = mLstIssueToStore.indexOf("" + parent.getItemAtPosition(position));
        if (intPos >= 0) {
            InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Posts one shearing record to the server. If anything in doInBackground throws before status
     * is read, status and msg stay null and onPostExecute reports a generic failure.
     */
    private class CreateBatchJSON extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;
        private ProgressDialog dialog1;
        String lStrNewBatchNo = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog1 = new ProgressDialog(SharingActivity.this);
            dialog1.setMessage("Sending Data To Server....");
            dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog1.setCancelable(false);
            dialog1.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Joins the date and time texts with a space and appends ":00", so an "HH:mm" time
                // gains seconds.
                String lStrTranDate = txt_DisplayDate.getText().toString()+ " " +txt_DisplayTime.getText().toString()+":00";
                // The source store code is the first four characters of the trimmed shearing label
                // text.
                lStrFromStoreCode = txt_Shearing.getText().toString().trim();
                lStrFromStoreCode = lStrFromStoreCode.substring(0,4);
                String lstrQty = edt_Quantity.getText().toString();
                // A quantity that is not a whole number makes this throw, and the catch below then
                // leaves status null.
                IntQty= Integer.valueOf(lstrQty);

                // Names and values are matched by position, so both arrays must keep the same
                // eight entries in the same order.
                String lstrParamNameArray[] = {"pStrTrnDate", "pStrFromStoreCode", "pStrToStoreCode", "pStrItemCode", "pIntQuantity", "pStrUserCode" ,"pStrDeviceId","pStrDate"};
                Object lobjParamValsArray[] = {lStrTranDate, lStrFromStoreCode,lStrToStoreCode,lStrItemCode,IntQty,
                        LoginInfo.gStrUserCode, LoginInfo.gStrDeviceID, common.GetDeviceDateTimeString()};

                JSONObject lJsnObjResponse = WSPSAPI.Instance().InsertData("ShearingInsert", lstrParamNameArray, lobjParamValsArray);
                status = lJsnObjResponse.getString("Status");
                msg = lJsnObjResponse.getString("ErrorMessage");

                if (status.equals("Success")) {
                    lJsnObjResponse.getJSONArray("Data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed before any branch, so it closes on success and failure
            // alike.
            dialog1.dismiss();
            dialog1 = null;
            if(status != null && !status.equals("")) {
                // On success the quantity is cleared, the server message is shown and the screen
                // is replaced by the main menu. Otherwise the server's ErrorMessage is shown and
                // the form stays open for another try.
                if (status.equalsIgnoreCase("Success")) {
                    edt_Quantity.setText("");
                    Toast.makeText(SharingActivity.this, msg, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(SharingActivity.this, MainMenuActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(SharingActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SharingActivity.this, "Problem In Sending Data To Server...", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches stores with pIntType 1. Results go first into a task-local list, because views may
     * be touched only in onPostExecute on the main thread.
     */
    private class GetIssueStores extends AsyncTask<Void, Void, Void> {
        ArrayList<String> lLstIssueToStore = new ArrayList<String>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(SharingActivity.this,"Loading Data From Server....",ProgressDialog.STYLE_SPINNER,false);
        }
        @Override
        protected Void doInBackground(Void... params) {
            String [] lstrParamNameArray = {"pIntType"};
            Object[] lstrParamValArray = {1};
            try {
                JSONObject lJsnObjResponse = WSPSAPI.Instance().GetData("GetShearing", lstrParamNameArray, lstrParamValArray);
                // Any status other than "Success" (ignoring case) leaves ljsnArryIssueToStore
                // null, which onPostExecute reports as a fetch problem.
                if (lJsnObjResponse.getString("Status").equalsIgnoreCase("Success")){
                    // Data arrives as a JSON string and is parsed here into an array.
                    ljsnArryIssueToStore = new JSONArray(lJsnObjResponse.getString("Data"));
                    Log.d("Arvel Response: ", "> " + ljsnArryIssueToStore.toString());
                    if (ljsnArryIssueToStore!=null && ljsnArryIssueToStore.length()>0) {
                        for (int i = 0; i < ljsnArryIssueToStore.length(); i++) {
                            JSONObject jsonobject = ljsnArryIssueToStore.getJSONObject(i);
                            IntIssuStorePkid = jsonobject.getInt("PKId");
                            mLstStoreCode.add(jsonobject.getString("StoreCode"));
                            // Each display entry is the store code, a space and the description;
                            // onItemClick relies on this layout when it cuts the first four
                            // characters.
                            lLstIssueToStore.add(jsonobject.getString("StoreCode") + " " + jsonobject.getString("StoreDesc"));
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            closeProgressDialog();
            ((ArrayAdapter<String>) spn_IssueStores.getAdapter()).addAll(lLstIssueToStore);
            // A null array means the status was not success or the request failed; an empty but
            // successful result shows no message.
            if (ljsnArryIssueToStore == null) {
                Toast.makeText(SharingActivity.this, "Problem In Fetching Data From Server...", Toast.LENGTH_LONG).show();
            }
            // Starts the blank code load even when the store load failed, so both lists are always
            // tried.
            new GetReadyBlankCode().execute();
        }
    }
    /**
     * Same request as GetIssueStores but with pIntType 2. Each entry is "ItemCode ItemDesc", which
     * the ready blank code click handler cuts to its first 12 characters.
     */
    private class GetReadyBlankCode extends AsyncTask<Void, Void, Void> {
        ArrayList<String> lLstReadyBlankCode = new ArrayList<String>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(SharingActivity.this,"Loading  Data from Server....",ProgressDialog.STYLE_SPINNER,false);
        }
        @Override
        protected Void doInBackground(Void... params) {
            String [] lstrParamNameArray = {"pIntType"};
            Object[] lstrParamValArray = {2};
            try {
                JSONObject lJsnObjResponse = WSPSAPI.Instance().GetData("GetShearing", lstrParamNameArray, lstrParamValArray);
                if (lJsnObjResponse.getString("Status").equalsIgnoreCase("Success")){
                    ljsnArryReadyBlankCode = new JSONArray(lJsnObjResponse.getString("Data"));
                    Log.d("Arvel Response: ", "> " + ljsnArryReadyBlankCode.toString());
                    if (ljsnArryReadyBlankCode!=null && ljsnArryReadyBlankCode.length()>0) {
                        for (int i = 0; i < ljsnArryReadyBlankCode.length(); i++) {
                            JSONObject jsonobject = ljsnArryReadyBlankCode.getJSONObject(i);
                            IntReadyBlankCodePkid = jsonobject.getInt("PKId");
                            // mLStItemCode receives the bare code, while the adapter list receives
                            // code plus description.
                            mLStItemCode.add(jsonobject.getString("ItemCode"));
                            lLstReadyBlankCode.add(jsonobject.getString("ItemCode")+ " "+ jsonobject.getString("ItemDesc"));
                            Log.d("For Loop Count",""+ i);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            closeProgressDialog();
            ((ArrayAdapter<String>) spn_ReadyBlankCode.getAdapter()).addAll(lLstReadyBlankCode);
            if (ljsnArryReadyBlankCode == null) {
                Toast.makeText(SharingActivity.this, "Problem In Fetching Data From Server...", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
