/*
 * Lets the user enter a press-shop production schedule batch in one of three modes chosen by the
 * calling intent: new entry, edit or reschedule. The pickers fill from the top down. The
 * workstation loads part numbers and machine families, the part number loads operation rows, and
 * the chosen operation narrows those rows to input items and tools. Most picks clear the pickers
 * below them. Once enough fields are set, CalculateEstimatePeriod fetches strokes per hour and
 * closing stock to show run time and completion. Submitting checks mandatory fields and the tool
 * code, then CreateBatchJSON posts the batch to the insert, update or reschedule service.
 */
package com.telmelia.mepl.pressshopplanning.Ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telmelia.mepl.pressshopplanning.Adapter.AutoCompleteAdapter;
import com.telmelia.mepl.pressshopplanning.Adapter.NewGetPartNO;
import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.Commons.Commons;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.CustomButton;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.CustomEditText;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.GlVars;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.LoginInfo;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.cCtrlAutoTextView;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.cCtrlDateTimePicker;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state across picker handlers, so the handlers depend on being called in picker
 * order: workstation, part, operation, then input item and tool. Several lists filled by one
 * handler are read by the next.
 */
public class CreatBatch_Activity extends DashboardActivity {

    ProgressDialog mProgressDialog;
    /**
     * Gets one NewGetPartNO per output item row loaded by Getoprations; rows are appended to it.
     */
    List<NewGetPartNO> arrylisNewGetPartNO;
    /**
     * PartNoCodeList, PartNoList and OutputItemDescList are index-aligned, one entry per output
     * item row, so a position found in PartNoList is used to read the item code and description.
     */
    ArrayList<String> PartNoCodeList, PartNoList, OutputItemDescList,ToolCodeList, ToolDescList,InputItemCodeList, InputItemDescList;
    ArrayList<String> ToolRefCodeList;
    /**
     * machinelist holds the machine names of the currently chosen family and is taken from
     * mDctMachines; MachineNameOnItemClick indexes into it.
     */
    ArrayList<String> workStationList,operationList, machineFamilyList,machinelist;
    /**
     * Operation rows returned for the current part; OperationOnItemClick filters these rows by
     * part and operation to find output item, input items and tools.
     */
    JSONArray jsonarray;
    /**
     * Maps each machine family to the machine names seen for it in the workstation's machine rows,
     * in first-seen order.
     */
    HashMap<String,List<String>> mDctMachines;
    private ImageView btn_SelectDate, btn_SelectTime;

    private CustomEditText  edt_schldQtyManufactured, edt_NoOfBlanksInput, edt_NoOfStrokes, edt_ChngReason;
    private TextView   edt_Batchno;
    /**
     * Most of these are captured from the form on Submit and then read by CreateBatchJSON when it
     * builds the post body.
     */
    private String  prtno, refprtno, wrk_station, opration, machine_family, machin_name, input_code, tool_code, scheduledqnty, noofblanks, batchno, noofstrokes, str_inputdesc ,str_outputdesc,datedisplay,timedisplay;
    private String  str_batchcreatorname, str_usrname, str_usrid,str_batchid;
    private String str_hiddientime;
    private Commons common;
    /**
     * Only set by onClick for seeding the date and time pickers with the current date and time.
     */
    private int mYear, mMonth, mDay,mHour,mMinute;
    /**
     * mBlIsFirstTimeValueSet is true while SetFormToEditMode fills the form. Combined with not-new
     * mode, it makes the handlers keep the text already placed in each picker and load part lists
     * synchronously.
     */
    private boolean mBlIsNewEntry = true,mBlIsReschedule =false, mBlIsFirstTimeValueSet = true;//if mBlIsNewEntry false then it is reschedule or edit plan
    Boolean isInternetPresent = false;
    /**
     * Input quantity per unit of output, taken from the selected operation row; PlanQtyLostFocus
     * multiplies the planned quantity by it. A value of 0 leaves blanks required at 0.
     */
    double DblInputRequire = 0;
    private TextView txt_tool_code, txt_OutputItemCode,txt_inputitem_code, txt_batchid, txt_DisplayDate, txt_DisplayTime, txt_userid;
    private TextView txt_OutputItemDesc, txt_bactcreator_name, txt_username, txt_partno, txt_workstation, txt_operation, txt_machine_name, txt_InputDesc,txt_input_stock,txt_noOfOperations;
    private CustomButton btn_BatchCreate_Submit, btn_BatchCreate_New;
    /**
     * Original batch record passed in for edit or reschedule; its BatchNo is sent as OldBatchNo
     * when rescheduling.
     */
    private JSONObject mJsnBatchDet;
    private CustomButton btnMove;
    private TextView txt_estcompletion,txt_estmtdperiod;
    private TextView txt_blankrequire;
    /**
     * Store code chosen in WorkstationOnItemClick and used by Getoprations for both the output
     * item and machine requests.
     */
    String lStrSelectedWorkStation;

    private cCtrlAutoTextView spn_partno, spn_workstation, spn_operation, spn_MachineFamily, spn_MachineName, spn_ToolCode,spn_inputitemcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        setContentView(R.layout.pressshop);
        PartNoCodeList = new ArrayList<String>();
        PartNoList = new ArrayList<String>();
        OutputItemDescList = new ArrayList<String>();
        arrylisNewGetPartNO = new ArrayList<NewGetPartNO>();

        // Without a FormMode extra the form stays in new-entry mode.
        String lStrFormMode="New";
        Intent lIntCalling = getIntent();

        //region Set Function Mode
        if(lIntCalling.hasExtra("FormMode")){
            // Any mode other than New or Reschedule, compared case-insensitively, falls through to
            // edit mode, so "Edit" or an unknown value both give an Update form.
            lStrFormMode = lIntCalling.getStringExtra("FormMode");

            if(lStrFormMode.equalsIgnoreCase("New")){
                mBlIsNewEntry = true;
            }else {
                if(lStrFormMode.equalsIgnoreCase("Reschedule")){
                    mBlIsNewEntry = false;
                    mBlIsReschedule = true;
                }else {
                    mBlIsNewEntry = false;
                }
            }

        }
        //endregion

        //region Set Batch Details if not New Entry
        try {
            if(lIntCalling.hasExtra("JsnBatchDetails")){
                // If the extra is missing or is not valid JSON, mJsnBatchDet stays null and the
                // edit-mode filling below is skipped.
                mJsnBatchDet = new JSONObject(lIntCalling.getStringExtra("JsnBatchDetails"));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        //endregion

//region Set Header
        edt_ChngReason = (CustomEditText) findViewById(R.id.edt_ChngReason);
        String lStrHeader ="New Schedule Entry";
        // Change reason is shown only for reschedule, since only that mode sends ChngReason.
        edt_ChngReason.setVisibility(View.GONE);
        if(mBlIsNewEntry){
            lStrHeader = "New Schedule Entry";
        }else {
            if (mBlIsReschedule){
                lStrHeader = "Re-Schedule Plan";
                findViewById(R.id.lyt_ChngReason).setVisibility(View.VISIBLE);
                edt_ChngReason.setVisibility(View.VISIBLE);
            }else {
                lStrHeader = "Edit Schedule";
            }
        }

        setHeader(lStrHeader, true, true);
//endregion

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // A permit-all policy means StrictMode flags nothing on this thread, which lets the server
        // calls in handlers and onPostExecute run on the UI thread.
        StrictMode.setThreadPolicy(policy);
        txt_estcompletion =(TextView)findViewById(R.id.txt_estcompletion);
        txt_estmtdperiod=(TextView)findViewById(R.id.txt_estmtdperiod);
        txt_blankrequire=(TextView)findViewById(R.id.txt_blankrequire);
        txt_DisplayDate=(TextView)findViewById(R.id.txt_DisplayDate);
        edt_schldQtyManufactured = (CustomEditText) findViewById(R.id.edt_schldQtyManufactured);
        edt_NoOfBlanksInput = (CustomEditText) findViewById(R.id.edt_NoOfBlanksInput);
        edt_Batchno = (TextView) findViewById(R.id.edt_Batchno);
        edt_NoOfStrokes = (CustomEditText) findViewById(R.id.edt_NoOfStrokes);
        edt_ChngReason = (CustomEditText) findViewById(R.id.edt_ChngReason);
        txt_DisplayTime=(TextView)findViewById(R.id.txt_DisplayTime);
        txt_partno = (TextView) findViewById(R.id.txt_partno);
        txt_workstation = (TextView) findViewById(R.id.txt_workstation);
        txt_operation = (TextView) findViewById(R.id.txt_operation);
        txt_machine_name = (TextView) findViewById(R.id.txt_machine_name);
        txt_OutputItemCode = (TextView) findViewById(R.id.txt_OutputItemCode);
        txt_OutputItemDesc = (TextView) findViewById(R.id.txt_OutputItemDesc);
        txt_inputitem_code=(TextView)findViewById(R.id.txt_inputitem_code);
        txt_tool_code = (TextView) findViewById(R.id.txt_tool_code);
        txt_InputDesc = (TextView) findViewById(R.id.txt_InputDesc);
        txt_bactcreator_name = (TextView) findViewById(R.id.txt_bactcreator_name);
        txt_batchid = (TextView) findViewById(R.id.txt_batchid);
        txt_userid = (TextView) findViewById(R.id.txt_userid);
        txt_input_stock =(TextView)findViewById(R.id.txt_input_stock);
        btn_BatchCreate_Submit = (CustomButton) findViewById(R.id.btn_BatchCreate_Submit);
        btn_BatchCreate_New = (CustomButton) findViewById(R.id.btn_BatchCreate_New);

        // Edit and reschedule forms submit once and then leave the screen, so the New button is
        // hidden.
        if (!mBlIsNewEntry){
            if( !mBlIsReschedule) {
                btn_BatchCreate_Submit.setText("Update");
            }else{
                btn_BatchCreate_Submit.setText("Re-Schedule");
            }
            btn_BatchCreate_New.setVisibility(View.GONE);
            btn_BatchCreate_Submit.setEnabled();
            btn_BatchCreate_New.setDisabled();
        }
        btn_SelectDate=(ImageView)findViewById(R.id.btn_SelectDate);
        btn_SelectTime=(ImageView)findViewById(R.id.btn_SelectTime);

        btn_SelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DateTimePickerShow comes from the base activity; the format string and target
                // view id decide which text view receives the picked value.
                DateTimePickerShow(cCtrlDateTimePicker.TYPE_DATE, "dd/MM/yyyy", R.layout.pressshop, R.id.txt_DisplayDate);
            }
        });
        btn_SelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimePickerShow(cCtrlDateTimePicker.TYPE_TIME, "HH:mm", R.layout.pressshop, R.id.txt_DisplayTime);
            }
        });

        spn_workstation = (cCtrlAutoTextView) findViewById(R.id.spn_workstation);
        spn_MachineFamily = (cCtrlAutoTextView) findViewById(R.id.spn_MachineFamily);
        spn_partno = (cCtrlAutoTextView) findViewById(R.id.spn_partno);
        spn_operation = (cCtrlAutoTextView) findViewById(R.id.spn_operation);
        spn_MachineName = (cCtrlAutoTextView) findViewById(R.id.spn_MachineName);
        spn_inputitemcode = (cCtrlAutoTextView) findViewById(R.id.spn_inputitemcode);
        spn_ToolCode = (cCtrlAutoTextView) findViewById(R.id.spn_ToolCode);
        txt_noOfOperations=(TextView)findViewById(R.id.txt_noOfOperations);

        // Starts with Submit enabled and New disabled; CreateBatchJSON swaps them after a
        // successful save and the New button swaps them back.
        btn_BatchCreate_New.setDisabled();

        btn_BatchCreate_Submit.setEnabled();

        common = new Commons(CreatBatch_Activity.this);

        // Loads the workstation list in the background for new entries only; edit mode loads it
        // itself inside SetFormToEditMode.
        new DownloadJSON().execute();

        init();


        // Runs after init so the submit handlers exist, with the first-time flag raised so
        // handlers keep the saved picker text and load lists synchronously; the flag is dropped
        // afterwards so later picks behave as for a new entry.
        if (!mBlIsNewEntry && mJsnBatchDet!= null && mJsnBatchDet.length()  > 0){
            mBlIsFirstTimeValueSet = true;
            SetFormToEditMode();
            mBlIsFirstTimeValueSet = false;
        }

        // Pressing Next on the keyboard after changing the part clears every field that depended
        // on the old part. Returning true consumes the action, so focus does not move on.
        spn_partno.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    spn_operation.setAdapter(null);
                    spn_operation.setText("");
                    spn_inputitemcode.setAdapter(null);
                    spn_inputitemcode.setText("");
                    spn_ToolCode.setAdapter(null);
                    spn_ToolCode.setText("");
                    txt_OutputItemCode.setText("");
                    txt_OutputItemDesc.setText("");
                    edt_schldQtyManufactured.setText("");
                    edt_NoOfBlanksInput.setText("");
                    edt_NoOfStrokes.setText("");
                    txt_blankrequire.setText("");
                    txt_input_stock.setText("");
                    txt_InputDesc.setText("");
                    edt_Batchno.setText("");
                    return true;
                }
                return false;
            }
        });
        // Same clearing as for the part picker, minus the operation itself; the operation list
        // stays because it still belongs to the current part.
        spn_operation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    spn_inputitemcode.setAdapter(null);
                    spn_inputitemcode.setText("");
                    spn_ToolCode.setAdapter(null);
                    spn_ToolCode.setText("");
                    txt_OutputItemCode.setText("");
                    txt_OutputItemDesc.setText("");
                    edt_schldQtyManufactured.setText("");
                    edt_NoOfBlanksInput.setText("");
                    edt_NoOfStrokes.setText("");
                    txt_blankrequire.setText("");
                    txt_input_stock.setText("");
                    txt_InputDesc.setText("");
                    edt_Batchno.setText("");
                    return true;
                }
                return false;
            }
        });
        // Changing the machine family clears the same dependent fields as an operation change,
        // leaving part and operation in place.
        spn_MachineFamily.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    spn_inputitemcode.setAdapter(null);
                    spn_inputitemcode.setText("");
                    spn_ToolCode.setAdapter(null);
                    spn_ToolCode.setText("");
                    txt_OutputItemCode.setText("");
                    txt_OutputItemDesc.setText("");
                    edt_schldQtyManufactured.setText("");
                    edt_NoOfBlanksInput.setText("");
                    edt_NoOfStrokes.setText("");
                    txt_blankrequire.setText("");
                    txt_input_stock.setText("");
                    txt_InputDesc.setText("");
                    edt_Batchno.setText("");
                    return true;
                }
                return false;
            }
        });
        // Same reset as for machine family, applied when the machine name is edited.
        spn_MachineName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    spn_inputitemcode.setAdapter(null);
                    spn_inputitemcode.setText("");
                    spn_ToolCode.setAdapter(null);
                    spn_ToolCode.setText("");
                    txt_OutputItemCode.setText("");
                    txt_OutputItemDesc.setText("");
                    edt_schldQtyManufactured.setText("");
                    edt_NoOfBlanksInput.setText("");
                    edt_NoOfStrokes.setText("");
                    txt_blankrequire.setText("");
                    txt_input_stock.setText("");
                    txt_InputDesc.setText("");
                    edt_Batchno.setText("");
                    return true;
                }
                return false;
            }
        });

    }

    /***
     * Set Edit Machine Plan Mode Data
     */
    private void SetFormToEditMode() {
        try {

            // Rebuilds the workstation list synchronously, because WorkstationOnItemClick below
            // needs it to find the saved workstation's position.
            workStationList = new ArrayList<String>();

            JSONObject lJSONSData = new JSONObject();
            lJSONSData.put("pIntParentId",  GlVars.gIntPressShopParent);
            // Parameters are set on the control before setAdapter, whose returned rows give the
            // workstation names.
            spn_workstation.mJSNDataSourceParams = lJSONSData;

            JSONArray workstationdata = spn_workstation.setAdapter(CreatBatch_Activity.this, android.R.layout.simple_spinner_dropdown_item);
            if (workstationdata != null)
                workStationList = common.GetArrayList(workstationdata, "WorkStation");

                // Values are set from the top down because each handler clears the pickers below
                // it and fills the lists the next handler reads. For example, setting the part
                // before the workstation would be wiped when the workstation handler clears the
                // part picker.
                txt_DisplayDate.setText(mJsnBatchDet.getString("BatchDate"));
                txt_DisplayTime.setText(mJsnBatchDet.getString("BatchTime"));

                spn_workstation.setText(mJsnBatchDet.getString("WorkStation"));
                // If the saved workstation is not in the list, indexOf gives -1, the lookup inside
                // the handler throws, and the catch below stops filling the rest of the form.
                WorkstationOnItemClick(spn_workstation, workStationList.indexOf(mJsnBatchDet.getString("WorkStation")),R.id.spn_workstation);

                spn_MachineFamily.setText(mJsnBatchDet.getString("MachineFamily"));
                // Family is set before machine name, so machinelist holds that family's machines
                // by the time MachineNameOnItemClick reads it.
                MachineFamilyOnItemClick(spn_MachineFamily, 0,R.id.spn_MachineFamily);

                spn_partno.setText(mJsnBatchDet.getString("PartNo"));
                // Position 0 is passed because PartNoOnItemClick finds the real row from the text
                // just set in the picker.
                PartNoOnItemClick(spn_partno, 0, R.id.spn_partno);

                spn_operation.setText(mJsnBatchDet.getString("Operation"));
                OperationOnItemClick(spn_operation, 0, R.id.spn_operation);

                spn_MachineName.setText(mJsnBatchDet.getString("MachineName"));
                MachineNameOnItemClick(spn_MachineName, 0, R.id.spn_MachineName);

                spn_inputitemcode.setText(mJsnBatchDet.getString("InputItemCode"));
                InputItemCodeOnItemClick(spn_inputitemcode, 0, R.id.spn_inputitemcode);

                spn_ToolCode.setText(mJsnBatchDet.getString("ToolCode"));
                ToolCodeOnItemClick(spn_ToolCode, 0, R.id.spn_ToolCode);

                // Quantities and batch number go in last, so CalculateEstimatePeriod runs once
                // with every input present.
                edt_schldQtyManufactured.setText(mJsnBatchDet.getString("SchdQty"));
                edt_NoOfBlanksInput.setText(mJsnBatchDet.getString("InputQtyReq"));
                edt_Batchno.setText(mJsnBatchDet.getString("BatchNo"));
                edt_NoOfStrokes.setText(mJsnBatchDet.getString("NoOfStrokes"));

                CalculateEstimatePeriod();

        }
        catch (Exception lEx) {
            Log.e("Error",lEx.getMessage());
            lEx.printStackTrace();
        }
    }

    /**
     * Resets everything below the workstation and reloads part numbers and machine families for
     * the chosen store. The int is a position in workStationList.
     */
    public void WorkstationOnItemClick(View view, int i, long id){


        final TextView txt_workstation = (TextView) findViewById(R.id.txt_workstation);

        // Also stores the name in lStrSelectedWorkStation, which Getoprations reads as its store
        // code.
        String lStrWorkStation = lStrSelectedWorkStation = workStationList.get(i);

        //In Edit Mode the value already set on the control is shown
        txt_workstation.setText(!mBlIsNewEntry && mBlIsFirstTimeValueSet ? spn_workstation.getText().toString() : lStrWorkStation);

        try {

            spn_partno.setAdapter(null);
            spn_partno.setText("");
            spn_operation.setAdapter(null);
            spn_operation.setText("");
            spn_MachineFamily.setAdapter(null);
            spn_MachineFamily.setText("");
            spn_MachineName.setAdapter(null);
            spn_MachineName.setText("");
            spn_inputitemcode.setAdapter(null);
            spn_inputitemcode.setText("");
            spn_ToolCode.setAdapter(null);
            spn_ToolCode.setText("");
            // Clears the three index-aligned part lists together so they stay the same length.
            PartNoCodeList.clear();
            PartNoList.clear();
            OutputItemDescList.clear();

            // The edit form fills the part and machine pickers next, so their lists load first
            Getoprations lTskOperations = new Getoprations();
            // During edit filling the task's steps are called directly on this thread, so the part
            // and machine lists exist before SetFormToEditMode sets the part and family.
            // onPreExecute is skipped, so no progress dialog is shown on this path.
            if (!mBlIsNewEntry && mBlIsFirstTimeValueSet) {
                lTskOperations.doInBackground();
                lTskOperations.onPostExecute(null);
            } else {
                lTskOperations.execute();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Loads the operation rows for the typed part as of the form date, and for new or reschedule
     * forms previews the next batch number.
     */
    public void PartNoOnItemClick(View view, int i, long id) {
        spn_operation.setAdapter(null);
        spn_operation.setText("");
        spn_inputitemcode.setAdapter(null);
        spn_inputitemcode.setText("");
        spn_ToolCode.setAdapter(null);
        spn_ToolCode.setText("");

        TextView display_date = (TextView) findViewById(R.id.txt_DisplayDate);
        final String lStrReplacedPartNo = PartNoList.get(i);
        String lStrAutoCompletePartNo = spn_partno.getText().toString();
        // The row is found from the picker text rather than the passed position. If the text is
        // not in PartNoList, indexOf gives -1 and the next get throws before the try block.
        int lIndex = PartNoList.indexOf(lStrAutoCompletePartNo);
        final String lStrPartNoCode = PartNoCodeList.get(lIndex);
        txt_partno.setText(lStrPartNoCode);

        String lStrOutputItemDesc = OutputItemDescList.get(lIndex);


        try {

            String lStrAsOnDate = null;
            if (display_date != null) {
                lStrAsOnDate = display_date.getText().toString();
            }

            // With no date in the form, the device date is used as the as-on date.
            if ((lStrAsOnDate == null) || lStrAsOnDate.isEmpty()) {
                lStrAsOnDate = common.GetDeviceDateString();
            }

            JSONObject lJSONSData = new JSONObject();
            lJSONSData.put("pStrProductCode", lStrPartNoCode);
            lJSONSData.put("pDtmAsOn",lStrAsOnDate);

            // The operation control receives the product code and as-on date as parameters, and
            // the rows it returns are kept in jsonarray for OperationOnItemClick.
            spn_operation.mJSNDataSourceParams = lJSONSData;
            jsonarray = spn_operation.setAdapter(CreatBatch_Activity.this, android.R.layout.simple_spinner_dropdown_item);

            if (jsonarray != null && jsonarray.length() > 0) {
                operationList = common.GetArrayList(jsonarray, "Operation");
                InputItemCodeList = common.GetArrayList(jsonarray, "InputItemCode");
                InputItemDescList = common.GetArrayList(jsonarray, "InputItemDesc");
                ToolCodeList = common.GetArrayList(jsonarray, "ToolCode");
                ToolDescList = common.GetArrayList(jsonarray, "ToolDesc");
            }

            // With exactly one operation, it is selected automatically, which fills output item,
            // input items and tools without a user pick.
            if (operationList != null && operationList.size() == 1) {
                OperationOnItemClick(spn_operation, 0, R.id.spn_operation);
            }

            // Edit mode keeps its existing batch number; new and reschedule ask the server for the
            // next number for this part text and date. That number is fetched again at submit
            // time.
            if (mBlIsNewEntry || mBlIsReschedule) {
                TextView txt_batchno = (TextView) findViewById(R.id.edt_Batchno);
                txt_batchno.setText("");

                JSONObject lJsnData = WSPSAPI.Instance().GetData("GetSchdBatchNo", new String[]{"pStrOutputItemCode", "pDtmBatchDate"}, new Object[]{lStrAutoCompletePartNo, lStrAsOnDate});
                if (lJsnData.getString("Status").equals("Success")) {
                    JSONArray lJsonArrSer = lJsnData.getJSONArray("Data");
                    if (lJsonArrSer != null && lJsonArrSer.length() > 0) {

                        JSONObject lJsnTemp = lJsonArrSer.getJSONObject(0);
                        txt_batchno.setText(lJsnTemp.getString("SchdBatchNo"));
                    }
                }
            }
            CalculateEstimatePeriod();
        }
        catch (Exception lEx) {
            lEx.printStackTrace();
        }
    }


    /**
     * Narrows the part's operation rows to those matching both part and operation. It then shows
     * the output item from the first match and offers the matches' input items and tools in their
     * pickers.
     */
    public void OperationOnItemClick(View view, int i, long id) throws JSONException {
        final TextView txt_operation = (TextView) findViewById(R.id.txt_operation);
        final TextView txt_InputDesc = (TextView) findViewById(R.id.txt_InputDesc);
        spn_inputitemcode.setAdapter(null);
        spn_inputitemcode.setText("");
        spn_ToolCode.setAdapter(null);
        spn_ToolCode.setText("");
        txt_OutputItemCode.setText("");
        txt_OutputItemDesc.setText("");

        // The list value is written first and then replaced by the picker text, so the text in the
        // picker decides what is shown.
        if (txt_operation != null && operationList.size() > 0) {
            txt_operation.setText(operationList.get(i));
        }
            txt_operation.setText(spn_operation.getText().toString());
        int lIntOperationIndex = operationList.indexOf(spn_operation.getText().toString());

        if (jsonarray!=null && jsonarray.length() > 0) {

            String lStrSelectedPart = spn_partno.getText().toString();
            String lStrSelectedOperation = operationList.get(lIntOperationIndex);

            JSONArray lJsonFilterdArray = new JSONArray();
            // Matching is case-insensitive on trimmed values. Rows that fail to parse are skipped,
            // and NoOfOperations and DblInputRequire end up from the last matching row.
            for (int j = 0; j < jsonarray.length(); j++) {

                try {
                    JSONObject ObjJsonObject = jsonarray.getJSONObject(j);

                    String lstrPart = ObjJsonObject.getString("PartNo").trim();
                    String lStrOpr = ObjJsonObject.getString("Operation").trim();

                    if (lstrPart.equalsIgnoreCase(lStrSelectedPart) && lStrOpr.equalsIgnoreCase(lStrSelectedOperation)) {
                        txt_noOfOperations.setText(ObjJsonObject.getString("NoOfOperations"));
                        DblInputRequire = ObjJsonObject.getDouble("InputQty");
                        lJsonFilterdArray.put(ObjJsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if(lJsonFilterdArray!=null && lJsonFilterdArray.length()>0){
                txt_OutputItemCode.setText(lJsonFilterdArray.getJSONObject(0).getString("OutPutItemCode"));
                txt_OutputItemDesc.setText(lJsonFilterdArray.getJSONObject(0).getString("OutPutItemDesc"));

                // Input and tool lists are rebuilt from matching rows only, replacing the wider
                // lists PartNoOnItemClick built from every row of the part.
                InputItemCodeList = common.GetArrayList(lJsonFilterdArray, "InputItemCode");
                InputItemDescList = common.GetArrayList(lJsonFilterdArray, "InputItemDesc");
                ToolCodeList = common.GetArrayList(lJsonFilterdArray, "ToolCode");
                ToolDescList = common.GetArrayList(lJsonFilterdArray, "ToolDesc");

                // Resets the input requirement to the first matching row, overriding the last-row
                // value the loop left behind.
                DblInputRequire=Double.parseDouble(lJsonFilterdArray.getJSONObject(0).getString("InputQty"));
                spn_inputitemcode.setAdapter(this, android.R.layout.simple_spinner_dropdown_item, InputItemCodeList);

                // A single input item fills its description at once; otherwise the description
                // waits for InputItemCodeOnItemClick.
                if (InputItemCodeList != null && InputItemCodeList.size() == 1) {
                    txt_InputDesc.setText(InputItemDescList.get(0));
                }

                spn_ToolCode.setAdapter(this, android.R.layout.simple_spinner_dropdown_item, ToolCodeList);
            }

            CalculateEstimatePeriod();

        }
    }

    /**
     * Offers the chosen family's machines in the machine picker, looking them up in mDctMachines
     * by the family text. An unknown family or a null map leaves the machine picker unchanged.
     */
    public void MachineFamilyOnItemClick(View view, int i, long id) {
        machinelist = new ArrayList<String>();

        String lStrTemp = spn_MachineFamily.getText().toString();
        String lStrMachineName = spn_MachineName.getText().toString();

        if(mDctMachines != null) {

            if(mDctMachines.containsKey(lStrTemp)) {
                // The cast holds because every map value is created as an ArrayList when the
                // machine rows are grouped.
                machinelist = (ArrayList<String>)mDctMachines.get(lStrTemp);
                // A machine name already entered is kept only if it belongs to the new family; an
                // empty name is left alone.
                if(lStrMachineName.trim().length() > 0) {
                    if(machinelist != null && machinelist.size() > 0) {
                        if(!machinelist.contains(lStrMachineName)){
                            spn_MachineName.setText("");
                        }
                    }

                }
                spn_MachineName.setAdapter(this, android.R.layout.simple_spinner_dropdown_item, machinelist);
            }
        }
    }

    /**
     * Shows the machine chosen and recalculates the estimate, since the machine is one of its
     * required inputs. The position indexes machinelist.
     */
    public void MachineNameOnItemClick(View view, int i, long id) {
        final TextView txt_machine_name = (TextView) findViewById(R.id.txt_machine_name);

        if (txt_machine_name != null && machinelist.size() > 0) {
            txt_machine_name.setText(machinelist.get(i));
        }
        txt_machine_name.setText(spn_MachineName.getText().toString());

        CalculateEstimatePeriod();

    }

    /**
     * Shows the chosen input item code and its description. The description is found by the picker
     * text's index in InputItemCodeList, which lines up with InputItemDescList.
     */
    public void InputItemCodeOnItemClick(View view, int i, long id) {
        final TextView txt_inputitem_code = (TextView) findViewById(R.id.txt_inputitem_code);
        final TextView txt_InputDesc = (TextView) findViewById(R.id.txt_InputDesc);

        if (txt_inputitem_code != null && InputItemCodeList.size() > 0) {
            txt_inputitem_code.setText(InputItemCodeList.get(i));
        }
        String lStrSelectedInputItemCode = spn_inputitemcode.getText().toString();
        txt_inputitem_code.setText(lStrSelectedInputItemCode);

        // If the typed code is not in the list, indexOf gives -1 and the description lookup
        // throws.
        final int lIntInputItemIndex = InputItemCodeList.indexOf(lStrSelectedInputItemCode);

        if (txt_InputDesc != null && InputItemDescList.size() > 0) {
            txt_InputDesc.setText(InputItemDescList.get(lIntInputItemIndex));
        }

    }

    /**
     * Shows the chosen tool code; the picker text replaces the list value at the given position.
     */
    public void ToolCodeOnItemClick(View view, int i, long id) {
        final TextView txt_tool_code = (TextView) findViewById(R.id.txt_tool_code);

        if (txt_tool_code != null && ToolCodeList.size() > 0) {
            txt_tool_code.setText(ToolCodeList.get(i));
        }
        txt_tool_code.setText(spn_ToolCode.getText().toString());
    }

    /***
     * Function To Calculate Estimated Period & Completion Period...
     */
    private void CalculateEstimatePeriod(){
        // Needs workstation, output item, operation, machine, a planned quantity above zero and a
        // stroke count above zero. If any is missing it returns silently, keeping the previous
        // estimate and stock. A non-numeric quantity throws and is caught below.
        try {
            String lStrWS = spn_workstation.getText().toString();
            String lStrItem = txt_OutputItemCode.getText().toString();
            String lStrInputItem = spn_inputitemcode.getText().toString();
            String lStrOprCode = spn_operation.getText().toString();
            String lStrMachineCode = spn_MachineName.getText().toString();
            double lDblStrokesPerHour = 0;

            double lDblSchdQty = edt_schldQtyManufactured.getText().toString().trim().length() > 0 ? Double.valueOf(edt_schldQtyManufactured.getText().toString()) : 0;
            double lDblPlanNoStrokes = edt_NoOfStrokes.getText().toString().trim().length() > 0 ? Double.valueOf(edt_NoOfStrokes.getText().toString()) : 0;

            if (!(lStrWS.trim().length() > 0)) return;
            if (!(lStrItem.trim().length() > 0)) return;
            if (!(lStrOprCode.trim().length() > 0)) return;
            if (!(lStrMachineCode.trim().length() > 0)) return;
            if (!(lDblSchdQty > 0)) return;
            if (!(lDblPlanNoStrokes > 0)) return;

            JSONObject lJsnData = WSPSAPI.Instance().GetData("GetStoreksPerHour", new String[]{"pStrStoreCode", "pStrItemCode", "pStrOprCode", "pStrMachineCode"}, new Object[]{lStrWS, lStrItem, lStrOprCode, lStrMachineCode});

            if (lJsnData != null && lJsnData.length() > 0
                    && lJsnData.getString("Status").equalsIgnoreCase("Success")) {
                JSONArray lJsnArrData = lJsnData.getJSONArray("Data");
                if (lJsnArrData != null && lJsnArrData.length() > 0) {

                    lDblStrokesPerHour = lJsnArrData.getJSONObject(0).getDouble("StrokesPerHour");
                    if (lDblStrokesPerHour > 0) {
                        // Run time is planned strokes divided by strokes per hour. For example,
                        // 150 strokes at 100 per hour give 1.5 hours, split into 1 whole hour and
                        // 0.5 × 60 = 30 minutes, shown as "1:30 Hrs".
                        double lDblHours = lDblPlanNoStrokes / lDblStrokesPerHour;
                        int lIntHrs = (int) lDblHours;
                        int lIntMins = (int) (((lDblHours - lIntHrs) * 60.0 / 100) * 100);
                        String lStrEstimatePeriod = String.valueOf(lIntHrs) + ":";
                        // Pads minutes to two digits: 5 becomes " 5" and then "05".
                        lStrEstimatePeriod += String.format("%2d", (lIntMins)).replace(' ', '0');

                        Calendar cal = Calendar.getInstance();
                        String lStrStartDate = txt_DisplayDate.getText().toString() + " " + txt_DisplayTime.getText().toString();
                        // Completion is the form's start date and time plus the run time. A start
                        // of 08:00 with 1:30 gives 09:30, and the Calendar rolls past midnight
                        // into the next day where needed.
                        cal.setTime(common.ConvertStringToDate(lStrStartDate,"dd/MM/yyyy HH:mm"));
                        cal.add(Calendar.HOUR, lIntHrs);
                        cal.add(Calendar.MINUTE, lIntMins);

                        String lStrEstimateCompletion = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(cal.getTime());

                        txt_estmtdperiod.setText(lStrEstimatePeriod+" Hrs");
                        txt_estcompletion.setText(lStrEstimateCompletion);
                    }else{
                        txt_estmtdperiod.setText("00:00 Hrs");
                        txt_estcompletion.setText("  /  /  ");
                    }
                }
            }

            // Closing stock of the input item at this workstation is fetched even when the rate
            // lookup returned no row, and its first row's Qty is shown.
            lJsnData = WSPSAPI.Instance().GetData("GetItemClosingStock", new String[]{"pStrStoreCode", "pStrItemCode"}, new Object[]{lStrWS, lStrInputItem});
            if ("Success".equalsIgnoreCase(lJsnData.getString("Status"))){
                JSONArray lJsonArrSer = lJsnData.getJSONArray("Data");
                double lClosing = lJsonArrSer.getJSONObject(0).getDouble("Qty");
                txt_input_stock.setText(String.valueOf(lClosing));
            }

        } catch (Exception lEx) {
            lEx.printStackTrace();
        }
    }

    /**
     * Wires the Submit and New buttons; the fields used here are bound again to the same view ids
     * found in onCreate.
     */
    private void init() {

        edt_schldQtyManufactured = (CustomEditText) findViewById(R.id.edt_schldQtyManufactured);
        edt_NoOfBlanksInput = (CustomEditText) findViewById(R.id.edt_NoOfBlanksInput);
        edt_Batchno = (TextView) findViewById(R.id.edt_Batchno);
        edt_NoOfStrokes = (CustomEditText) findViewById(R.id.edt_NoOfStrokes);
        btn_BatchCreate_Submit = (CustomButton) findViewById(R.id.btn_BatchCreate_Submit);

        btn_BatchCreate_Submit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                //region Manodatory validation
                boolean IsValidate = CheckMandatory(R.layout.pressshop, R.id.svMainCreateBatch);
                // CheckMandatory comes from the base activity; a false result stops the submit
                // before any value is read or sent.
                if (!IsValidate) return;
                //endregion

                scheduledqnty = edt_schldQtyManufactured.getText().toString().trim();
                noofblanks = edt_NoOfBlanksInput.getText().toString().trim();
                batchno = edt_Batchno.getText().toString().trim();
                noofstrokes = edt_NoOfStrokes.getText().toString().trim();
                datedisplay = txt_DisplayDate.getText().toString().trim();
                timedisplay =txt_DisplayTime.getText().toString().trim();
                prtno = txt_OutputItemCode.getText().toString().trim();
                refprtno=spn_partno.getText().toString().trim();
                // Workstation and operation come from the display labels set by the item handlers,
                // while family, machine and tool come straight from the picker text.
                wrk_station = txt_workstation.getText().toString().trim();
                opration = txt_operation.getText().toString().trim();
                machine_family = spn_MachineFamily.getText().toString().trim();
                machin_name = spn_MachineName.getText().toString().trim();
                input_code = txt_inputitem_code.getText().toString().trim();
                tool_code = spn_ToolCode.getText().toString().trim();
                str_outputdesc = txt_OutputItemDesc.getText().toString().trim();
                str_inputdesc=txt_InputDesc.getText().toString().trim();

                str_batchcreatorname = txt_bactcreator_name.getText().toString().trim();
                str_batchid = txt_batchid.getText().toString().trim();
                str_usrname = txt_userid.getText().toString().trim();


                if (common.checkInternet()) {

                    try {
                        // Before saving, asks whether the tool code exists in tool maintenance
                        // data. A missing tool only warns; pressing OK on the warning still
                        // submits the batch.
                        JSONObject lJSONSData = WSPSAPI.Instance().GetData("GetToolExistsInTM",new String[]{"pStrToolCode"},new Object[]{tool_code});

                        if (lJSONSData.getString("Status").equals("Success")) {
                            JSONArray jsonarray = lJSONSData.getJSONArray("Data");
                            if (jsonarray != null && jsonarray.length() > 0) {
                                boolean lBolIsToolExist = jsonarray.getJSONObject(0).getBoolean("Exists");

                                if (!lBolIsToolExist) {

                                    AlertDialog alertDialog = new AlertDialog.Builder(CreatBatch_Activity.this).create();
                                    alertDialog.setTitle(tool_code);
                                    alertDialog.setMessage("Record Not Exists in Tool Maintanance Summary Data for Tool Code : " + tool_code + "\nStrokes of this production entry will not be added in Preventive Maintenance Data");
                                    alertDialog.setIcon(R.drawable.falsess);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            new CreateBatchJSON().execute();
                                        }
                                    });
                                    alertDialog.show();
                                }else {
                                    new CreateBatchJSON().execute();
                                }
                            } else {
                                showAlertDialog(CreatBatch_Activity.this, tool_code, "Problem In Fetching Data From Server...", false);
                            }
                        } else {
                            // Any status other than Success shows the server's ErrorMessage and
                            // nothing is posted.
                            showAlertDialog(CreatBatch_Activity.this, tool_code, lJSONSData.getString("ErrorMessage"), false);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        showAlertDialog(CreatBatch_Activity.this, tool_code, "Problem In Fetching Data From Server...", false);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        showAlertDialog(CreatBatch_Activity.this, tool_code, "Problem In Fetching Data From Server...", false);
                    }



                } else {


                    showAlertDialog(CreatBatch_Activity.this, "No Internet Connection",
                            "You don't have internet connection.", false);
                }


            }
        });

        // Clears the part-level fields for another entry while keeping workstation, date and time,
        // then swaps the buttons so Submit is active again.
        btn_BatchCreate_New.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // These are local names for the same views as the fields, found again by id.
                cCtrlAutoTextView spn_opration = (cCtrlAutoTextView) findViewById(R.id.spn_operation);
                cCtrlAutoTextView spn_part = (cCtrlAutoTextView) findViewById(R.id.spn_partno);
                cCtrlAutoTextView spn_machinefamily = (cCtrlAutoTextView) findViewById(R.id.spn_MachineFamily);
                cCtrlAutoTextView spn_machinename = (cCtrlAutoTextView) findViewById(R.id.spn_MachineName);
                cCtrlAutoTextView spn_inputitemcode = (cCtrlAutoTextView) findViewById(R.id.spn_inputitemcode);
                cCtrlAutoTextView spn_toolcode = (cCtrlAutoTextView) findViewById(R.id.spn_ToolCode);
                CustomEditText edt_schldQtyManufactured = (CustomEditText) findViewById(R.id.edt_schldQtyManufactured);
                CustomEditText edt_NoOfBlanksInput = (CustomEditText) findViewById(R.id.edt_NoOfBlanksInput);
                CustomEditText edt_NoOfStrokes = (CustomEditText) findViewById(R.id.edt_NoOfStrokes);
                TextView edt_Batchno = (TextView) findViewById(R.id.edt_Batchno);
                TextView txt_OutputItemDesc = (TextView) findViewById(R.id.txt_OutputItemDesc);
                TextView txt_InputDesc  = (TextView) findViewById(R.id.txt_InputDesc);
                spn_part.setText("");
                spn_opration.setText("");
                spn_machinefamily.setText("");
                spn_machinename.setText("");
                spn_inputitemcode.setText("");
                spn_toolcode.setText("");
                edt_schldQtyManufactured.setText("");
                edt_NoOfBlanksInput.setText("");
                edt_NoOfStrokes.setText("");
                edt_Batchno.setText("");
                txt_OutputItemDesc.setText("");
                txt_InputDesc.setText("");
                spn_opration.setAdapter(null);
                spn_inputitemcode.setAdapter(null);
                spn_toolcode.setAdapter(null);

                btn_BatchCreate_New.setDisabled();
                btn_BatchCreate_Submit.setEnabled();
                // Shows the same empty estimate that a zero strokes-per-hour rate shows.
                txt_estmtdperiod.setText("00:00 Hrs");
                txt_estcompletion.setText("  /  /  ");
                spn_part.requestFocus();

            }
        });

    }


    /**
     * Shows a one-button message dialog. The status flag picks the success or fail icon, and the
     * OK listener does nothing more, since an AlertDialog button dismisses the dialog.
     */
    @Override
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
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


    /**
     * Posts the captured form to the server in the background and reports the result. Status stays
     * null if anything throws, which the result step treats as a send failure.
     */
    private class CreateBatchJSON extends AsyncTask<Void, Void, Void> {

        String msg, status;

        String lStrNewBatchNo = "";

        private ProgressDialog dialog1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog1 = new ProgressDialog(CreatBatch_Activity.this);

            dialog1.setMessage("Sending Data To Server....");
            dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog1.setCancelable(false);
            dialog1.show();

            // Starts from the number shown on the form; for new and reschedule forms the field is
            // blanked while the fresh number is fetched.
            lStrNewBatchNo = batchno;

            if (mBlIsNewEntry || mBlIsReschedule){
                edt_Batchno.setText("");
            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                //if New Entry or Reschedule
                if (mBlIsNewEntry || mBlIsReschedule){
                    // The batch number is fetched again at submit time for the part text and batch
                    // date. If the call fails or returns no row, the number shown on the form is
                    // posted.
                    JSONObject lJsnData = WSPSAPI.Instance().GetData("GetSchdBatchNo", new String[]{"pStrOutputItemCode", "pDtmBatchDate"}, new Object[]{refprtno, datedisplay});
                    if (lJsnData.getString("Status").equals("Success")) {
                        JSONArray lJsonArrSer = lJsnData.getJSONArray("Data");
                        if (lJsonArrSer != null && lJsonArrSer.length() > 0) {
                            JSONObject lJsnTemp = lJsonArrSer.getJSONObject(0);
                            lStrNewBatchNo = lJsnTemp.getString("SchdBatchNo");
                        }
                    }
                }
                //send all
                JSONArray lJsnArrPostData = new JSONArray();


                JSONObject lJsnPostData = new JSONObject();

                lJsnPostData.put("SchdBatchId", str_batchid);
                lJsnPostData.put("SchdBatchNo", lStrNewBatchNo);
                lJsnPostData.put("BatchDate", datedisplay);
                lJsnPostData.put("BatchTime", timedisplay);
                lJsnPostData.put("StoreCode", wrk_station);
                lJsnPostData.put("OPItemCode", prtno);
                lJsnPostData.put("OPRefItemCode", refprtno);
                lJsnPostData.put("OprCode", opration);
                lJsnPostData.put("MFCode", machine_family);
                lJsnPostData.put("MachineCode", machin_name);
                lJsnPostData.put("SchdQty", scheduledqnty);
                // The stroke count entered in the form is posted under NoOfOpr.
                lJsnPostData.put("NoOfOpr", noofstrokes);
                lJsnPostData.put("IPItemCode", spn_inputitemcode.getText().toString());
                lJsnPostData.put("InputQtyReq", noofblanks);
                lJsnPostData.put("ToolCode", tool_code);
                lJsnPostData.put("Status", GlVars.BATCH_STATUS_NEW);
                // BatchId is always 0 and Status is always the new-batch status from GlVars,
                // whatever the form mode.
                lJsnPostData.put("BatchId",0);
                lJsnPostData.put("CreatedOn", common.GetDeviceDateTimeString());
                lJsnPostData.put("UserCode", LoginInfo.gStrUserCode);
                lJsnPostData.put("DeviceID",LoginInfo.gStrDeviceID);

                //region If Reschedule
                if (!mBlIsNewEntry && mBlIsReschedule){
                    lJsnPostData.put("OldBatchNo", mJsnBatchDet.getString("BatchNo"));
                    lJsnPostData.put("ChngReason", edt_ChngReason.getText().toString());
                }
                //endregion

                lJsnArrPostData.put(lJsnPostData);

                String lStrServMethod = "SchdBatchesNewEntry";

                //region Set to use Insert/Update/Reschedule Service Method
                if (!mBlIsNewEntry && !mBlIsReschedule){
                    lStrServMethod = "SchdBatchesUpdate";
                } else if (!mBlIsNewEntry && mBlIsReschedule){
                    lStrServMethod = "SchdBatchesReschedule";
                }
                //endregion

                JSONObject json = WSPSAPI.Instance().InsertData(lStrServMethod, lJsnArrPostData.toString());
                status = json.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    // For edit and reschedule, the server's ErrorMessage field is shown even on
                    // success.
                    if (mBlIsNewEntry){
                        msg = "New Batch Created Successfully...";
                    }else {
                        msg = json.getString("ErrorMessage");
                    }
                } else {

                    msg = json.getString("ErrorMessage");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            dialog1.dismiss();

            dialog1 = null;

            // Writes back the batch number actually posted, or the original one if no new number
            // was fetched.
            if (mBlIsNewEntry || mBlIsReschedule){
                edt_Batchno.setText(lStrNewBatchNo);
            }

            if (status != null && !status.equals("")) {

                if (status.equalsIgnoreCase("Success")) {
                    btn_BatchCreate_New.setEnabled();
                    btn_BatchCreate_Submit.setDisabled();

                    Toast.makeText(CreatBatch_Activity.this, msg, Toast.LENGTH_LONG).show();

                    // Edit and reschedule return to the main menu after a successful save; a new
                    // entry stays open for the New button.
                    if (!mBlIsNewEntry){
                        Intent intent = new Intent(CreatBatch_Activity.this, MainMenuActivity.class);
                        startActivity(intent);
                        CreatBatch_Activity.this.finish();
                    }


                } else {
                    Toast.makeText(CreatBatch_Activity.this, msg, Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(CreatBatch_Activity.this, "Problem In Sending Data To Server...", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Loads the output items and machines for lStrSelectedWorkStation. It fills the three part
     * lists, the part autocomplete, the family-to-machine map and the family picker.
     */
    private class Getoprations extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            showProgressDialog(CreatBatch_Activity.this, "Loading Data From Server....",
                    ProgressDialog.STYLE_SPINNER, false);
        }
        @Override
        protected Void doInBackground(Void... voids) {

            String[] lStrPrmName = new String[]{"pStrStoreCode"};
            Object[] lStrPrmValues = new Object[]{lStrSelectedWorkStation};

            // Cleared again here, because the task can run without WorkstationOnItemClick having
            // just cleared the lists.
            PartNoCodeList.clear();
            PartNoList.clear();
            OutputItemDescList.clear();

            try {
                JSONObject lJSONObject = WSPSAPI.Instance().GetData("GetOutPutItems", lStrPrmName, lStrPrmValues);
                if (lJSONObject.getString("Status").equalsIgnoreCase("Success")) {
                    // Data is read as a string and parsed into an array.
                    JSONArray lJSONArySer = new JSONArray(lJSONObject.getString("Data"));

                    Log.d("Acme Response: ", "> " + lJSONArySer.toString());

                    if (lJSONArySer != null && lJSONArySer.length() > 0) {

                        for (int i = 0; i < lJSONArySer.length(); i++) {
                            JSONObject lJsonObjVal = lJSONArySer.getJSONObject(i);
                            NewGetPartNO lNewgetPartNO = new NewGetPartNO();
                            lNewgetPartNO.setItemCode(lJsonObjVal.getString("ItemCode"));
                            lNewgetPartNO.setPartNo(lJsonObjVal.getString("PartNo"));
                            lNewgetPartNO.setPartName(lJsonObjVal.getString("PartName"));
                            arrylisNewGetPartNO.add(lNewgetPartNO);

                            PartNoCodeList.add(lJsonObjVal.getString("ItemCode"));
                            PartNoList.add(lJsonObjVal.getString("PartNo"));
                            OutputItemDescList.add(lJsonObjVal.getString("PartName"));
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
            // A threshold of 1 shows suggestions after the first typed character.
            spn_partno.setThreshold(1);
            AutoCompleteAdapter aCompReport = new AutoCompleteAdapter(CreatBatch_Activity.this, R.layout.list_item, R.id.textView1, PartNoList);
            spn_partno.setAdapter(aCompReport);

            try {
                JSONArray lArrDataAll = new JSONArray();
                mDctMachines=new HashMap<String,List<String>>();
                machineFamilyList = new ArrayList<String>();
                // This machine request runs in onPostExecute, so it runs on the UI thread in both
                // the async and synchronous paths.
                JSONObject lJSONSData = WSPSAPI.Instance().GetData("GetMachines", "pStrStoreCode", lStrSelectedWorkStation);
                if (lJSONSData.getString("Status").equalsIgnoreCase("Success")) {
                    JSONArray lArrData = lJSONSData.getJSONArray("Data");
                    if (lArrData != null && lArrData.length() > 0) {
                        for (int lIntItrVal = 0; lIntItrVal <lArrData.length(); lIntItrVal++) {
                            JSONObject lJsonObjVal = lArrData.getJSONObject(lIntItrVal);
                            String lStrFamilyCode=lJsonObjVal.getString("MachineFamily");
                            String lStrMachineCode=lJsonObjVal.getString("MachineName");

                            // Groups machines by family. For example, rows (F1,M1), (F1,M2) and
                            // (F2,M3) give F1 → [M1,M2] and F2 → [M3], with families listed as
                            // [F1,F2]. A repeated machine row is added again.
                            if (!(machineFamilyList.contains(lStrFamilyCode))){
                                machineFamilyList.add(lStrFamilyCode);
                                mDctMachines.put(lStrFamilyCode, new ArrayList<String>());
                            }
                            mDctMachines.get(lStrFamilyCode).add(lStrMachineCode);
                        }

                        spn_MachineFamily.setAdapter(CreatBatch_Activity.this, android.R.layout.simple_spinner_dropdown_item, machineFamilyList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            CalculateEstimatePeriod();
        }
    }
    /**
     * Prepares a new-entry form: loads the workstation list and fills date and time from the
     * device. In edit mode it does nothing, since SetFormToEditMode sets these from the saved
     * batch.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            if (mBlIsNewEntry){
                workStationList = new ArrayList<String>();
                try{
                    JSONObject lJSONSData = new JSONObject();
                    lJSONSData.put("pIntParentId",  GlVars.gIntPressShopParent);
                    // Same workstation load as in SetFormToEditMode, here run through the task.
                    spn_workstation.mJSNDataSourceParams = lJSONSData;

                    JSONArray workstationdata = spn_workstation.setAdapter(CreatBatch_Activity.this, android.R.layout.simple_spinner_dropdown_item);
                    if (workstationdata != null)
                        workStationList = common.GetArrayList(workstationdata, "WorkStation");

                }
                catch (Exception lEx) {
                    Log.e("Error",lEx.getMessage());
                    lEx.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (mBlIsNewEntry){

                TextView txt_DisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);
                TextView txt_DisplayTime = (TextView) findViewById(R.id.txt_DisplayTime);

                txt_DisplayDate.setText(common.GetDeviceDateString());
                txt_DisplayTime.setText(common.GetDeviceTimeString());
            }

        }
    }

    /**
     * When the planned quantity changes, derives blanks required and number of strokes, then
     * recalculates the estimate. For example, a plan of 50 with 3 operations and input 0.5 per
     * unit gives 25.0 blanks and 150.0 strokes.
     */
    public void PlanQtyLostFocus(View arg0, boolean arg1) {
        try {
            // Leaves when the text equals mStrOldValue, so computed strokes the user typed over
            // are not overwritten.
            if ((edt_schldQtyManufactured.mStrOldValue).equalsIgnoreCase(edt_schldQtyManufactured.getText().toString())) {
                return;
            }

            // Needs both the plan quantity and the operation count from the chosen operation row;
            // without them only the estimate is refreshed.
            if (edt_schldQtyManufactured.getText().toString().length() > 0 &&
                    txt_noOfOperations.getText().toString().length()>0) {
                double lDblNoOfOperations = Double.valueOf(txt_noOfOperations.getText().toString());

                double lDblPlanQty = Double.valueOf(edt_schldQtyManufactured.getText().toString());
                double lDblNoOfStrokes = 0;
                double lDblRequiredInput = 0;

                if (DblInputRequire != 0) {
                    lDblRequiredInput = lDblPlanQty * DblInputRequire;
                }

                txt_blankrequire.setText(String.valueOf(lDblRequiredInput));
                lDblNoOfStrokes = lDblNoOfOperations * lDblPlanQty;
                edt_NoOfStrokes.setText(String.valueOf(lDblNoOfStrokes));

            }

            CalculateEstimatePeriod();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Recalculates the estimate only when the stroke count text differs from mStrOldValue.
     */
    public void StrokesQtyLostFocus(View arg0, boolean arg1) {
        try {
            if ((edt_NoOfStrokes.mStrOldValue).equalsIgnoreCase(edt_NoOfStrokes.getText().toString())) {
                return;
            }

            CalculateEstimatePeriod();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens native date and time pickers seeded with the current date and time and writes the
     * picked values as text.
     */
    public void onClick(View v) {
        final TextView txt_DisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);
        final TextView txt_DisplayTime = (TextView) findViewById(R.id.txt_DisplayTime);

        if (v == btn_SelectDate) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Picker months are zero-based, so 1 is added. Day 5 with month index 2
                    // becomes "05/03/" followed by the year.
                    String lStrDay = String.format("%2d", (dayOfMonth)).replace(' ', '0');
                    String lStrMonth = String.format("%2d", (monthOfYear + 1)).replace(' ', '0');
                    txt_DisplayDate.setText(lStrDay + "/" + lStrMonth + "/"
                            + year);
                }
            }, mYear, mMonth, mDay).show();
        }

        if (v == btn_SelectTime) {
            final Calendar cal = Calendar.getInstance();
            mHour = cal.get(Calendar.HOUR_OF_DAY);
            mMinute = cal.get(Calendar.MINUTE);
            // The false flag selects the 12-hour picker view, but hours arrive as 0–23, so the
            // text stays in 24-hour HH:mm, matching the format CalculateEstimatePeriod parses.
            new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hours, int mins) {
                    String lStrHour = String.format("%2d", (hours)).replace(' ', '0');
                    String lStrMin = String.format("%2d", (mins)).replace(' ', '0');
                    txt_DisplayTime.setText(lStrHour + ":" + lStrMin);
                }
            }, mHour, mMinute, false).show();
        }

    }

    /**
     * Called after a date or time is confirmed; the start time moves the estimated completion, so
     * it is recalculated.
     */
    @Override
    public void OnDtpickerPositiveButtonClick() {
        try {
            CalculateEstimatePeriod();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns false for null or empty text and true for anything else, whitespace included.
     */
    private boolean isValid(String value) {
        if (value == null || value.length() < 1) {
            return false;
        }
        return true;
    }

    /**
     * Back always opens the main menu and closes this screen, whatever mode the form is in.
     */
    @Override
    public void onBackPressed() {
        Intent objBack = new Intent(this, MainMenuActivity.class);
        startActivity(objBack);
        finish();
    }



}
