/*
 * Lets the user edit a batch. It parses the batch details passed in the launching Intent, then
 * binds the screen's views and wires eleven edit buttons. Each button makes one input visible and
 * hides its matching layout whose id ends in "E". All setup runs inside one try block, so a
 * failure at any step stops the rest of the wiring. Pressing back opens the main menu and closes
 * this activity.
 */
package com.telmelia.mepl.pressshopplanning.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelia.mepl.pressshopplanning.Commons.Commons;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.cCtrlAutoTextView;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditBatch extends Activity {
    ProgressDialog mProgressDialog;
    private String str_batchcreatorname;
    private Commons common;
    private String str_usrid;
    private TextView edt_Batchno;
    private TextView txt_batchid;
    private TextView txt_DisplayDate;
    private TextView txt_bactcreator_name;
    private TextView txt_DisplayTime;
    private TextView txt_workstation;
    private TextView txt_partno;
    private TextView txt_operation;
    private TextView txt_username;
    private TextView txt_userid;
    private TextView txt_noOfOperations;
    private TextView txt_machine_name;
    private TextView txt_inputitem_code;
    private TextView txt_tool_code;
    private TextView txt_refpartno;
    private EditText edt_schldQtyManufactured;
    private EditText edt_NoOfBlanksInput;
    private EditText edt_NoOfStrokes;
    private Button btn_SelectDate;
    private Button btn_SelectTime;
    private Button btnMove;
    private Button btn_BatchCreate_New;
    private Button btn_BatchCreate_Submit;
    private Button btn_Edit1;
    private Button btn_Edit2;
    private Button btn_Edit3;
    private Button btn_Edit4;
    private Button btn_Edit5;
    private Button btn_Edit6;
    private Button btn_Edit7;
    private Button btn_Edit8;
    private Button btn_Edit9;
    private Button btn_Edit10;
    private Button btn_Edit11;
    private cCtrlAutoTextView spn_workstation;
    private cCtrlAutoTextView spn_partno;
    private cCtrlAutoTextView spn_operation;
    private cCtrlAutoTextView spn_MachineName;
    private cCtrlAutoTextView spn_inputitemcode;
    private cCtrlAutoTextView spn_ToolCode;

    private int mDay;
    private int mMonth;
    private int mYear;
    private int mHour;
    private int mMinute;

    private String str_hiddientime;
    private String datedisplay;
    private String timedisplay;
    private String batchno;
    /**
     * Parsed from the "JsnBatchDetails" Intent extra at the start of onCreate. It stays null if
     * that string cannot be parsed.
     */
    private JSONObject mJsnBatchDet;
    private String str_batchid;
    private String str_usrname;

    private View lyt_DisplayDate;
    private View lyt_DisplayTime;
    private View lyt_workstationE;
    private View lyt_partnoE;
    private View lyt_operationE;
    private View lyt_MachineNameE;
    private View lyt_schldQtyManufacturedE;
    private View lyt_inputitemcodeE;
    private View lyt_NoOfBlanksInputE;
    private View lyt_ToolCodeE;
    private View lyt_NoOfStrokesE;
    private View lyt_DisplayDateE;
    private View lyt_DisplayTimeE;


    private String str_outputdesc;
    private String machin_name;
    private String prtno;

    private String opration;
    private String wrk_station;
    private String refprtno;
    private String scheduledqnty;
    private String noofblanks;
    private String tool_code;
    private String noofstrokes;
    private String str_inputdesc;
    private String input_code;
    ArrayList<String> workStationList;
    ArrayList<String> machinelist;
    ArrayList<String> operationList;
    ArrayList<String> OutputItemDescList;
    ArrayList<String> OutputItemCodeList;
    ArrayList<String> OutputCodeList;
    ArrayList<String> InputItemDescList;
    ArrayList<String> InputItemCodeList;
    ArrayList<String> ToolDescList;
    ArrayList<String> ToolCodeList;
    ArrayList<String> ToolRefCodeList;

    JSONArray jsonarray;
    private TextView txt_InputDesc;
    private TextView txt_OutputDesc;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_batch);
        // Parsing comes before any view binding in this single try block. A missing or malformed
        // extra therefore jumps straight to the catch: the layout is already set, but no fields
        // are bound and no edit button responds.
        try {

            Intent intent = getIntent();
            String jsnBatchDet = intent.getStringExtra("JsnBatchDetails");
            // The JSONObject(String) constructor throws JSONException when the text is not a valid
            // JSON object. That exception lands in the catch at the end of onCreate.
            mJsnBatchDet = new JSONObject(jsnBatchDet);



            // Date and time each have a pair of layouts: a plain one that the edit button reveals
            // and an "E" one that it hides. The other fields reuse this pattern but pair the input
            // widget itself with its "E" layout.
            lyt_DisplayDate=findViewById(R.id.lyt_DisplayDate);
            lyt_DisplayDateE=findViewById(R.id.lyt_DisplayDateE);
            lyt_DisplayTime=findViewById(R.id.lyt_DisplayTime);
            lyt_DisplayTimeE=findViewById(R.id.lyt_DisplayTimeE);


            lyt_workstationE=findViewById(R.id.lyt_workstationE);
            lyt_partnoE=findViewById(R.id.lyt_partnoE);
            lyt_operationE=findViewById(R.id.lyt_operationE);
            lyt_MachineNameE=findViewById(R.id.lyt_MachineNameE);
            lyt_schldQtyManufacturedE=findViewById(R.id.lyt_schldQtyManufacturedE);
            lyt_inputitemcodeE=findViewById(R.id.lyt_inputitemcodeE);
            lyt_NoOfBlanksInputE=findViewById(R.id.lyt_NoOfBlanksInputE);
            lyt_ToolCodeE=findViewById(R.id.lyt_ToolCodeE);
            lyt_NoOfStrokesE=findViewById(R.id.lyt_NoOfStrokesE);

            // Each cast must match the widget type declared in activity_edit_batch. A mismatch
            // throws ClassCastException, which is caught below, so every button after the failing
            // one is left without a listener.
            btn_Edit1=(Button)findViewById(R.id.btn_Edit1);
            btn_Edit2=(Button)findViewById(R.id.btn_Edit2);
            btn_Edit3=(Button)findViewById(R.id.btn_Edit3);
            btn_Edit4=(Button)findViewById(R.id.btn_Edit4);
            btn_Edit5=(Button)findViewById(R.id.btn_Edit5);
            btn_Edit6=(Button)findViewById(R.id.btn_Edit6);
            btn_Edit7=(Button)findViewById(R.id.btn_Edit7);
            btn_Edit8=(Button)findViewById(R.id.btn_Edit8);
            btn_Edit9=(Button)findViewById(R.id.btn_Edit9);
            btn_Edit10=(Button)findViewById(R.id.btn_Edit10);
            btn_Edit11=(Button)findViewById(R.id.btn_Edit11);


            btn_SelectDate=(Button)findViewById(R.id.btn_SelectDate);
            btn_SelectTime=(Button)findViewById(R.id.btn_SelectTime);
            edt_schldQtyManufactured=(EditText)findViewById(R.id.edt_schldQtyManufactured);
            edt_NoOfBlanksInput=(EditText)findViewById(R.id.edt_NoOfBlanksInput);
            edt_NoOfStrokes=(EditText)findViewById(R.id.edt_NoOfStrokes);



           // These six widgets are the ones revealed by edit buttons 3, 4, 5, 6, 8 and 10. They
           // need no wrapper layout to toggle.
           spn_workstation = (cCtrlAutoTextView) findViewById(R.id.spn_workstation);
           spn_partno=(cCtrlAutoTextView)findViewById(R.id.spn_partno);
            spn_operation=(cCtrlAutoTextView)findViewById(R.id.spn_operation);
            spn_MachineName=(cCtrlAutoTextView)findViewById(R.id.spn_MachineName);
            spn_inputitemcode=(cCtrlAutoTextView)findViewById(R.id.spn_inputitemcode);
            spn_ToolCode=(cCtrlAutoTextView)findViewById(R.id.spn_ToolCode);

            // Every handler changes visibility in one direction only. None shown restores the "E"
            // layout, so a second click has no further effect and the revealed input stays on
            // screen.
            btn_Edit1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lyt_DisplayDate.setVisibility(View.VISIBLE);
                    lyt_DisplayDateE.setVisibility(View.GONE);
                }
            });

            // Same swap as the date button, applied to the time layouts.
            btn_Edit2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lyt_DisplayTime.setVisibility(View.VISIBLE);
                    lyt_DisplayTimeE.setVisibility(View.GONE);
                }
            });

            // From here on, each button shows the input widget directly instead of a layout around
            // it.
            btn_Edit3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spn_workstation.setVisibility(View.VISIBLE);
                    lyt_workstationE.setVisibility(View.GONE);
                }
            });

            btn_Edit4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spn_partno.setVisibility(View.VISIBLE);
                    lyt_partnoE.setVisibility(View.GONE);
                }
            });

            btn_Edit5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spn_operation.setVisibility(View.VISIBLE);
                    lyt_operationE.setVisibility(View.GONE);
                }
            });

            btn_Edit6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spn_MachineName.setVisibility(View.VISIBLE);
                    lyt_MachineNameE.setVisibility(View.GONE);
                }
            });

            // Buttons 7, 9 and 11 reveal plain EditText fields. These hold the scheduled quantity,
            // number of blanks and number of strokes.
            btn_Edit7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_schldQtyManufactured.setVisibility(View.VISIBLE);
                    lyt_schldQtyManufacturedE.setVisibility(View.GONE);
                }
            });

            btn_Edit8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spn_inputitemcode.setVisibility(View.VISIBLE);
                    lyt_inputitemcodeE.setVisibility(View.GONE);
                }
            });

            btn_Edit9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_NoOfBlanksInput.setVisibility(View.VISIBLE);
                    lyt_NoOfBlanksInputE.setVisibility(View.GONE);
                }
            });

            btn_Edit10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spn_ToolCode.setVisibility(View.VISIBLE);
                    lyt_ToolCodeE.setVisibility(View.GONE);
                }
            });

            btn_Edit11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_NoOfStrokes.setVisibility(View.VISIBLE);
                    lyt_NoOfStrokesE.setVisibility(View.GONE);
                }
            });





        } catch (Exception e) {
            // The exception is only printed to the log. The activity stays open with whatever
            // views were bound before the failure.
            e.printStackTrace();
        }

    }
    @Override
    public void onBackPressed() {
        // Back does not return to the screen that opened this one. It starts MainMenuActivity and
        // then finishes this activity so it leaves the back stack.
        startActivity(new Intent(EditBatch.this, MainMenuActivity.class));
        finish();
    }
}
