/*
 * Drives a form that creates, updates or re-schedules a press-shop production batch, choosing the
 * mode from the "FormMode" intent extra and, outside new mode, pre-filling from the
 * "JsnBatchDetails" JSON extra. Picks cascade through item-click handlers: a workstation loads
 * part numbers and machine families, a part number loads operation rows and a batch number, and an
 * operation filters those rows into input-item and tool pickers. Quantity, stroke, machine, date
 * and time changes feed CalculateEstimatePeriod, which asks WSPSAPI for strokes per hour and
 * closing stock. Submit checks the tool with the server, then CreateBatchJSON sends one record to
 * a server method chosen by the mode flags. Handlers share the index-aligned string lists and the
 * operation rows in jsonarray, so they must run in cascade order.
 */
package com.telmelia.mepl.pressshopplanning.screens.create_batch;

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
import android.widget.TextView.OnEditorActionListener;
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
 * Helpers called here without a definition, such as setHeader, CheckMandatory, DateTimePickerShow,
 * showProgressDialog and closeProgressDialog, come from DashboardActivity; showAlertDialog and
 * OnDtpickerPositiveButtonClick are overrides of its methods.
 */
public class BatchScheduleCreationActivity extends DashboardActivity {
	
	private Commons common;
	
	/**
	 * Filled from the form by the Submit handler just before saving, then read by CreateBatchJSON
	 * on its worker thread, so they hold the values of the last submit, not live field contents.
	 */
	private String opration,prtno,refprtno,wrk_station,scheduledqnty,datedisplay,timedisplay,noofblanks,batchno,noofstrokes;
	private String machine_family,machin_name,input_code,tool_code,str_usrname,str_batchid,str_batchcreatorname;
	private String str_outputdesc,str_inputdesc;
	private String str_hiddientime;
	private TextView	
		edt_Batchno,txt_noOfOperations,txt_tool_code,txt_DisplayDate,			
		txt_DisplayTime,txt_workstation,txt_operation,txt_OutputItemDesc,txt_InputDesc,txt_OutputItemCode,
		txt_inputitem_code,txt_machine_name,txt_userid,txt_batchid,txt_bactcreator_name,txt_partno,
		txt_estcompletion,txt_estmtdperiod,txt_blankrequire,txt_input_stock,txt_username;
	
	/**
	 * edt_ChngReason is only shown in re-schedule mode, and its text is only sent in that mode as
	 * ChngReason.
	 */
	private CustomEditText edt_schldQtyManufactured,edt_NoOfStrokes,edt_ChngReason,edt_NoOfBlanksInput;
	private CustomButton btn_BatchCreate_Submit,btn_BatchCreate_New,btnMove;
	
	private String str_usrid;
	
	private ImageView              btn_SelectDate ;
	private ImageView              btn_SelectTime ;
	
	private int                    mYear ;
	private int                    mMonth ;
	private int                    mDay ;

	private int                    mHour ;
	private int                    mMinute ;
	
	/**
	 * Pickers are filled in two ways: after mJSNDataSourceParams is set, setAdapter(context,
	 * layout) returns the JSONArray of rows it loaded, which this class reads into lists;
	 * setAdapter(context, layout, list) fills it from a list built here.
	 */
	private cCtrlAutoTextView spn_partno,spn_operation,spn_inputitemcode,spn_workstation,
	spn_ToolCode,spn_MachineFamily,spn_MachineName;
	
	/**
	 * Operation rows for the selected part, as returned by the operation picker in
	 * PartNoOnItemClick; OperationOnItemClick filters them. The Submit handler and Getoprations
	 * declare locals with the same name, which do not touch this field.
	 */
	JSONArray jsonarray;
	private JSONObject mJsnBatchDet;
	/**
	 * The two flags encode three modes: new is (true, false), re-schedule is (false, true) and
	 * edit is (false, false). Every mode check below uses these combinations.
	 */
	private boolean mBlIsNewEntry = true;
	private boolean mBlIsReschedule = false;
	/**
	 * True only while SetFormToEditMode replays the selection handlers, in which case they show
	 * the saved picker text and load lists on the calling thread; it matters only when
	 * mBlIsNewEntry is false.
	 */
	private boolean mBlIsFirstTimeValueSet = true;
	
	ProgressDialog mProgressDialog;
	Boolean isInternetPresent = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pressshop);		
		
		// The lists are created once here and later only cleared and refilled, because
		// WorkstationOnItemClick and Getoprations call clear() on them and need them non-null.
		PartNoCodeList 	= new ArrayList<String>();
		PartNoList 		= new ArrayList<String>();
		OutputItemDescList = new ArrayList<String>();
		arrylisNewGetPartNO = new ArrayList<NewGetPartNO>();
		
		Intent mSender = getIntent();
		
		// Matching is case-insensitive: "New" keeps new mode, "Reschedule" sets re-schedule mode,
		// and any other value gives edit mode. Without the extra the defaults leave the form in
		// new mode.
		if(mSender.hasExtra("FormMode"))
		{
			String lStrFormMode = mSender.getStringExtra("FormMode");
			if(lStrFormMode.equalsIgnoreCase("New"))
				mBlIsNewEntry = true;
			else if(lStrFormMode.equalsIgnoreCase("Reschedule"))
			{
				mBlIsNewEntry  = false;
				mBlIsReschedule = true;
			}
			else
				mBlIsNewEntry  = false;
		}
		
		// If the extra is missing or not valid JSON, mJsnBatchDet stays null and the pre-fill
		// further down is skipped, leaving an empty form.
		try
		{
			if(mSender.hasExtra("JsnBatchDetails"))
				mJsnBatchDet = new JSONObject(mSender.getStringExtra("JsnBatchDetails"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		edt_ChngReason = (CustomEditText) findViewById(R.id.edt_ChngReason);
		edt_ChngReason.setVisibility(View.GONE);
		
		// Default header for edit mode, where both flags are false; the two branches below cover
		// new and re-schedule.
		String lStrHeaderText = "Edit Schedule";
		
		
		if(mBlIsNewEntry && !mBlIsReschedule)
			lStrHeaderText = "New Schedule Entry";
		else if(!mBlIsNewEntry && mBlIsReschedule)
		{
			lStrHeaderText = "Re-Schedule Plan";
			findViewById(R.id.lyt_ChngReason).setVisibility(View.VISIBLE);
			edt_ChngReason.setVisibility(View.VISIBLE);
		}
		
		
		setHeader(lStrHeaderText,true,true);	
			
		// Permits every operation on the UI thread, which in this class includes the WSPSAPI
		// requests made from the item-click handlers, CalculateEstimatePeriod and
		// Getoprations.onPostExecute.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
			
		txt_estcompletion = (TextView) findViewById(R.id.txt_estcompletion);
		txt_estmtdperiod = (TextView) findViewById(R.id.txt_estmtdperiod);
		txt_blankrequire = (TextView) findViewById(R.id.txt_blankrequire);
			

		txt_DisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);	       
		edt_schldQtyManufactured = (CustomEditText) findViewById(R.id.edt_schldQtyManufactured);
		edt_NoOfBlanksInput = (CustomEditText) findViewById(R.id.edt_NoOfBlanksInput);
	    edt_Batchno = (TextView) findViewById(R.id.edt_Batchno);
	    edt_NoOfStrokes = (CustomEditText) findViewById(R.id.edt_NoOfStrokes);
	    edt_ChngReason = (CustomEditText) findViewById(R.id.edt_ChngReason);
	    
		 txt_DisplayTime = (TextView) findViewById(R.id.txt_DisplayTime);
		 txt_partno = (TextView) findViewById(R.id.txt_partno);
		 txt_workstation = (TextView) findViewById(R.id.txt_workstation);	
		 txt_operation = (TextView) findViewById(R.id.txt_operation);
		 txt_machine_name = (TextView) findViewById(R.id.txt_machine_name);
		 
		 txt_OutputItemCode  = (TextView) findViewById(R.id.txt_OutputItemCode);
		 txt_OutputItemDesc = (TextView) findViewById(R.id.txt_OutputItemDesc);
		 txt_inputitem_code = (TextView) findViewById(R.id.txt_inputitem_code);
		 txt_tool_code = (TextView) findViewById(R.id.txt_tool_code);
		 txt_InputDesc = (TextView) findViewById(R.id.txt_InputDesc);

		 txt_bactcreator_name = (TextView) findViewById(R.id.txt_bactcreator_name);
		 txt_batchid = (TextView) findViewById(R.id.txt_batchid);
		 txt_userid = (TextView) findViewById(R.id.txt_userid);
		 txt_input_stock = (TextView) findViewById(R.id.txt_input_stock);
		
		 btn_BatchCreate_Submit=(CustomButton)findViewById(R.id.btn_BatchCreate_Submit);
		 btn_BatchCreate_New =(CustomButton)findViewById(R.id.btn_BatchCreate_New);
		
		// In edit and re-schedule modes there is one save button, relabelled for the mode, and the
		// New button is hidden and disabled since a saved record is not followed by another entry.
		if(!mBlIsNewEntry)
		{
			if(!mBlIsReschedule)
				btn_BatchCreate_Submit.setText("Update");
			else
				btn_BatchCreate_Submit.setText("Re-Schedule");
			
			btn_BatchCreate_New.setVisibility(View.GONE);
			
			btn_BatchCreate_Submit.setEnabled();
			btn_BatchCreate_New.setDisabled();
		}
		
		 btn_SelectDate = (ImageView) findViewById(R.id.btn_SelectDate);
		 btn_SelectTime = (ImageView) findViewById(R.id.btn_SelectTime);
		 
		 
		
		// Both icons hand a date or time format and the target label to DateTimePickerShow; the
		// estimate is recalculated in OnDtpickerPositiveButtonClick below, since the completion
		// time is counted from this date and time.
		btn_SelectDate.setOnClickListener( new View.OnClickListener() {		
			
				public void onClick(View v) {
				DateTimePickerShow(cCtrlDateTimePicker.TYPE_DATE,"dd/MM/yyyy",R.layout.pressshop,R.id.txt_DisplayDate);
					}

				});
		
		btn_SelectTime.setOnClickListener( new View.OnClickListener() {		
			
				public void onClick(View v) {
				DateTimePickerShow(cCtrlDateTimePicker.TYPE_TIME,"HH:mm",R.layout.pressshop,R.id.txt_DisplayTime);
					}
					});	
		
		
		 spn_workstation=(cCtrlAutoTextView)findViewById(R.id.spn_workstation);
		 spn_MachineFamily=(cCtrlAutoTextView)findViewById(R.id.spn_MachineFamily);
		 spn_partno=(cCtrlAutoTextView)findViewById(R.id.spn_partno);
		 spn_operation=(cCtrlAutoTextView)findViewById(R.id.spn_operation);
		 spn_MachineName=(cCtrlAutoTextView)findViewById(R.id.spn_MachineName);
		 spn_inputitemcode=(cCtrlAutoTextView)findViewById(R.id.spn_inputitemcode);
		 spn_ToolCode = (cCtrlAutoTextView)findViewById(R.id.spn_ToolCode);
		 txt_noOfOperations = (TextView) findViewById(R.id.txt_noOfOperations);
		 
		 // Initial button state: only Submit is usable. After a successful save CreateBatchJSON
		 // flips this, and the New button flips it back.
		 btn_BatchCreate_New .setDisabled();
		 btn_BatchCreate_Submit.setEnabled();
			
		 // DownloadJSON loads workstations only in new mode; in edit and re-schedule modes
		 // SetFormToEditMode loads them synchronously just below instead.
		 new DownloadJSON().execute();
		 common=new Commons(this);
		init();
		
		// The flag is raised around the pre-fill so the handlers it calls keep the saved values
		// and load lists synchronously, then lowered so later user picks take the normal
		// asynchronous path.
		if(!mBlIsNewEntry && mJsnBatchDet != null && mJsnBatchDet.length() > 0)
		{
			mBlIsFirstTimeValueSet = true;
			SetFormToEditMode();
			mBlIsFirstTimeValueSet = false;
		}
		
		
		// Pressing Next on the part number clears every field that depends on it: operation, input
		// item and tool pickers with their adapters, output item code and description, quantities,
		// strokes, blank requirement, input stock, input description and batch number. Returning
		// true marks the action as handled, so the default Next behaviour does not run.
		spn_partno.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT)
				{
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
		
		// Same reset as for the part number, except that the part number itself and the operation
		// picker are kept.
		spn_operation.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT)
				{
					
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
		
		// Clears the same dependent fields as the operation picker; the machine name picker is
		// left as it is, and MachineFamilyOnItemClick decides whether it is still valid.
		spn_MachineFamily.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT)
				{
					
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
		
		// Clears the same dependent fields as the machine family picker when Next is pressed on
		// the machine name.
		spn_MachineName.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT)
				{
					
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
	/**
	 * One NewGetPartNO is appended per output item row read in Getoprations.
	 */
	List<NewGetPartNO> arrylisNewGetPartNO;
	
	// Fills all the form fields from the batch details passed in by the caller
	private void SetFormToEditMode()
	{
		try
		{
			// Workstations are loaded here on the current thread, with the same parent id
			// parameter that DownloadJSON uses, because WorkstationOnItemClick needs
			// workStationList before the next line runs.
			workStationList = new ArrayList<String>();
			
			JSONObject jsnParams = new JSONObject();
			
			jsnParams.put("pIntParentId",GlVars.gIntPressShopParent);
			
			spn_workstation.mJSNDataSourceParams = jsnParams;
			
			JSONArray lJsnWorkStations = spn_workstation.setAdapter(this,android.R.layout.simple_spinner_dropdown_item);
			
			if(lJsnWorkStations != null)
			{
				workStationList = common.GetArrayList(lJsnWorkStations, "WorkStation");
			}
			
			txt_DisplayDate.setText(mJsnBatchDet.getString("BatchDate"));
			txt_DisplayTime.setText(mJsnBatchDet.getString("BatchTime"));
			
			spn_workstation.setText(mJsnBatchDet.getString("WorkStation"));
			// The position is found by name in workStationList; if the saved workstation is not
			// listed, indexOf gives -1, get throws, and the catch below stops the pre-fill with
			// the remaining fields empty.
			WorkstationOnItemClick(spn_workstation, workStationList.indexOf(mJsnBatchDet.getString("WorkStation")), 2131296656L);
			
			spn_MachineFamily.setText(mJsnBatchDet.getString("MachineFamily"));
			// The handlers run in dependency order: workstation fills part and machine lists,
			// machine family fills machine names, part number loads operation rows, and operation
			// fills input item and tool lists. Position 0 is passed because the handlers mostly
			// look values up by the picker text set just before each call.
			MachineFamilyOnItemClick(spn_MachineFamily, 0, 2131296642L);
			
			spn_partno.setText(mJsnBatchDet.getString("PartNo"));
			PartNoOnItemClick(spn_partno, 0, 2131296654L);
			
			spn_operation.setText(mJsnBatchDet.getString("Operation"));
			OperationOnItemClick(spn_operation, 0, 2131296653L);
			
			spn_MachineName.setText(mJsnBatchDet.getString("MachineName"));
			MachineNameOnItemClick(spn_MachineName, 0, 2131296643L);
			
			spn_inputitemcode.setText(mJsnBatchDet.getString("InputItemCode"));
			InputItemCodeOnItemClick(spn_inputitemcode, 0, 2131296651L);
			
			spn_ToolCode.setText(mJsnBatchDet.getString("ToolCode"));
			ToolCodeOnItemClick(spn_ToolCode, 0, 2131296646L);
			
			// Quantities and the batch number are set after the handlers so the saved values win;
			// in re-schedule mode PartNoOnItemClick fetches a fresh batch number, which the next
			// lines replace with the saved one until CreateBatchJSON fetches it again on save.
			edt_schldQtyManufactured.setText(mJsnBatchDet.getString("SchdQty"));
			edt_NoOfBlanksInput.setText(mJsnBatchDet.getString("InputQtyReq"));
			edt_Batchno.setText(mJsnBatchDet.getString("BatchNo"));
			edt_NoOfStrokes.setText(mJsnBatchDet.getString("NoOfStrokes"));
			
			CalculateEstimatePeriod();
		}
		catch (Exception e)
		{
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads, for the selected workstation, the output items into the part number picker and the
	 * machines into the family picker. The three string lists are filled from the same row at the
	 * same index, so PartNoList[i], PartNoCodeList[i] and OutputItemDescList[i] describe one item;
	 * PartNoOnItemClick depends on this alignment.
	 */
	private class Getoprations extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When the edit pre-fill calls doInBackground and onPostExecute directly, this method
			// is skipped and no progress dialog appears.
			showProgressDialog(BatchScheduleCreationActivity.this,
					"Loading Data From Server....", ProgressDialog.STYLE_SPINNER, false);
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			String[] lStrParamNames = { "pStrStoreCode" };
			
			
			// lStrSelectedWorkStation is set by WorkstationOnItemClick before this task is
			// started.
			Object[] lStrParamValues = { lStrSelectedWorkStation };
		
			// Cleared again here so a reload replaces the previous workstation's items instead of
			// appending to them.
			PartNoCodeList.clear();
			PartNoList.clear();
			OutputItemDescList.clear();
			try{
				JSONObject object =WSPSAPI.Instance().GetData("GetOutPutItems", lStrParamNames, lStrParamValues);
				
				String Status = object.getString("Status");
				// A status other than success, or any exception, leaves the three lists empty and
				// the part number picker gets an empty adapter.
				if(Status.equalsIgnoreCase("Success"))
				{
					    
				     // For this method Data is read as a string holding a JSON array and parsed,
				     // whereas GetMachines below reads Data directly with getJSONArray.
				     JSONArray jsonarray = new JSONArray(object.getString("Data"));
				     Log.d("GetOutPutItems: ",  "> " + jsonarray.toString());
				
				if(jsonarray.length() > 0 )
				{
					
					for(int i = 0;i < jsonarray.length(); i++){
						JSONObject	 jsonobject = jsonarray.getJSONObject(i);
					
						 NewGetPartNO NewGetPartno     = new NewGetPartNO();
						 
						 NewGetPartno.setItemCode(jsonobject.getString("ItemCode"));
						 NewGetPartno.setPartNo(jsonobject.getString("PartNo"));
						 NewGetPartno.setPartName(jsonobject.getString("PartName"));
						 
						 
						 arrylisNewGetPartNO.add(NewGetPartno);
						PartNoCodeList.add(jsonobject.getString("ItemCode"));
						PartNoList.add(jsonobject.getString("PartNo"));
						OutputItemDescList.add(jsonobject.getString("PartName"));
					        
					}
					
				}
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeProgressDialog();
			
			 // create the adapter and pass the filtered values
			 
			 spn_partno.setThreshold(1);
			 // The adapter shows PartNoList, so the picker text is a part number and
			 // PartNoOnItemClick maps it to an item code by index.
			 AutoCompleteAdapter adapters = new AutoCompleteAdapter(BatchScheduleCreationActivity.this,
					 R.layout.list_item,
					 R.id.textView1,
					 PartNoList);
			 spn_partno.setAdapter(adapters);
			 
			 
				try {
					JSONArray JsonMachines = new JSONArray();
					// Recreated on each load so families from an earlier workstation do not
					// remain. The request runs on the UI thread inside onPostExecute.
					mDctMachines = new HashMap<>();
					machineFamilyList = new ArrayList<>();
					
					
					
					JSONObject lJsnObj = WSPSAPI.Instance().GetData("GetMachines", "pStrStoreCode",lStrSelectedWorkStation);
					
					Log.d("GetMachines Response: ",  "> " + lJsnObj.toString());
					
					String lStrStatus  = lJsnObj.getString("Status");	
					if(lStrStatus.equalsIgnoreCase("Success"))
					{
						JsonMachines =  lJsnObj.getJSONArray("Data");
						
						if(JsonMachines != null && JsonMachines.length() > 0)
						{
							for(int lIntCntLevel1 = 0;lIntCntLevel1 < JsonMachines.length(); lIntCntLevel1++)
							{
								JSONObject lJsonObjLevel1 = JsonMachines.getJSONObject(lIntCntLevel1);
								String lStrMachFamily = lJsonObjLevel1.getString("MachineFamily");
								String lStrMachineName = lJsonObjLevel1.getString("MachineName");
								// Groups machines by family, keeping families in first-seen order
								// without duplicates. Example: rows (F1,M1), (F2,M2), (F1,M3) give
								// machineFamilyList [F1, F2] and mDctMachines F1 to [M1, M3], F2
								// to [M2].
								if(!machineFamilyList.contains(lStrMachFamily))
								{
									machineFamilyList.add(lStrMachFamily);
									mDctMachines.put(lStrMachFamily, new ArrayList<String>());
								}
								mDctMachines.get(lStrMachFamily).add(lStrMachineName);
							}
							
							spn_MachineFamily.setAdapter(BatchScheduleCreationActivity.this,android.R.layout.simple_spinner_dropdown_item,machineFamilyList);
						}
					}
					
					}catch (JSONException e) {
						
						e.printStackTrace();
					} catch (Exception e) {
					
						e.printStackTrace();
					}
				
				
				// Returns early unless workstation, output item, operation, machine, quantity and
				// strokes are all present.
				CalculateEstimatePeriod();
		}
		
	}
	
	ArrayList<String> operationList,machinelist,machineFamilyList;
	ArrayList<String> PartNoCodeList,PartNoList,OutputItemDescList;
	String lStrSelectedWorkStation;
	ArrayList<String> workStationList;
	
	/**
	 * Resets everything downstream of the workstation and reloads part numbers and machine
	 * families for it. The position must index workStationList, which mirrors the picker rows in
	 * the same order.
	 */
	public void WorkstationOnItemClick(View v,int position, long row_id) {
		TextView txt_workstation = (TextView) findViewById(R.id.txt_workstation);
		lStrSelectedWorkStation = workStationList.get(position);
		
		// During the edit pre-fill the label shows the saved text already in the picker; otherwise
		// it shows the list entry at the picked position.
		if(!mBlIsNewEntry && mBlIsFirstTimeValueSet)
			txt_workstation.setText(spn_workstation.getText().toString());
		else
			txt_workstation.setText(lStrSelectedWorkStation);
		
		try{
     		
    		// All dependent pickers and the part lists are emptied first, so no value from another
    		// workstation can be combined with the new one.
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
			 spn_ToolCode .setAdapter(null);
			 spn_ToolCode .setText("");
			 PartNoCodeList.clear();
			 PartNoList.clear();
			 OutputItemDescList.clear();

				// The edit form fills the part and machine pickers next, so their lists load first
				Getoprations lTskOperations = new Getoprations();
				// Calling doInBackground and onPostExecute directly runs both on the calling
				// thread, so the lists are filled before the caller continues; execute() would
				// return before they are ready.
				if(!mBlIsNewEntry && mBlIsFirstTimeValueSet)
				{
					lTskOperations.doInBackground();
					lTskOperations.onPostExecute(null);
				}
				else
					lTskOperations.execute();
			
			}catch (Exception e) {
				e.printStackTrace();
			}

		
	}
	
	/**
	 * Maps the typed part number to its item code, loads that product's operation rows as of the
	 * batch date into the operation picker, auto-selects a lone operation, and in new or
	 * re-schedule mode fetches the next scheduled batch number.
	 */
	public void PartNoOnItemClick(View v,int position, long row_id) {
		
		spn_operation.setAdapter(null);
		spn_operation.setText("");
		
		spn_inputitemcode.setAdapter(null);
		spn_inputitemcode.setText("");
		
		spn_ToolCode.setAdapter(null);
		spn_ToolCode.setText("");
		
		
		TextView txt_DisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);
		String lStrSelectedPartNo_List = PartNoList.get(position);
		String lStrSelectedPartNo = spn_partno.getText().toString();
		
		// The item code is found from the picker text, not the position. Example: PartNoList [A,
		// B] with "B" typed gives index 1 and PartNoCodeList[1]. Text not in the list gives -1,
		// and get throws outside the try, so the exception reaches the caller.
		int lIntCurrentPos = PartNoList.indexOf(lStrSelectedPartNo); 
			
		String lStrSelectedItemCode = PartNoCodeList.get(lIntCurrentPos);
		
		txt_partno.setText(lStrSelectedItemCode);
		
		String lStrOutputItemDesc = OutputItemDescList.get(lIntCurrentPos);
	
			try {
				String lStrDocDate = null;
				if(txt_DisplayDate != null)
				{
					lStrDocDate = txt_DisplayDate.getText().toString();
				}
				// An empty display date falls back to the device date, so the operation lookup and
				// batch number always have an as-on date.
				if(lStrDocDate == null || lStrDocDate.equals(""))
				{
					lStrDocDate = common.GetDeviceDateString();
				}
				
				JSONObject jsnParams = new JSONObject();
				
				jsnParams.put("pStrProductCode",lStrSelectedItemCode);
				jsnParams.put("pDtmAsOn", lStrDocDate);
				
				// The operation picker loads its rows with these parameters and returns them; the
				// rows are kept in jsonarray for OperationOnItemClick to filter.
				spn_operation.mJSNDataSourceParams = jsnParams;
				
				jsonarray = spn_operation.setAdapter(BatchScheduleCreationActivity.this,android.R.layout.simple_spinner_dropdown_item);
			
			    // Column lists are taken from every returned row in row order;
			    // OperationOnItemClick narrows the input item and tool lists to the chosen
			    // operation.
			    if(jsonarray != null && jsonarray.length() > 0)
	    		{
			    	operationList = common.GetArrayList(jsonarray,"Operation");
			    	
			    	InputItemCodeList = common.GetArrayList(jsonarray,"InputItemCode");
			    	InputItemDescList = common.GetArrayList(jsonarray,"InputItemDesc");
			    	
			    	ToolCodeList = common.GetArrayList(jsonarray,"ToolCode");
			    	ToolDescList = common.GetArrayList(jsonarray, "ToolDesc");
			    	
	    		}
			    
			    // With exactly one operation the selection handler runs at once, so the input item
			    // and tool pickers fill without a pick from the user.
			    if(operationList != null && operationList.size() == 1){
					OperationOnItemClick(spn_operation, 0, 2131296653L);
				}
			    
			    // Edit mode keeps the existing batch number. Here the part number text, not the
			    // item code, is sent as pStrOutputItemCode, and the status must equal "Success"
			    // exactly.
			    if(mBlIsNewEntry || mBlIsReschedule)
			    {
			    	TextView edt_Batchno = (TextView) findViewById(R.id.edt_Batchno);
			    	edt_Batchno.setText("");
			    	String[] lStrParamNames = {"pStrOutputItemCode","pDtmBatchDate"};
			    	Object[] lStrParamValues = {lStrSelectedPartNo,lStrDocDate};
			    	JSONObject object = WSPSAPI.Instance().GetData("GetSchdBatchNo", lStrParamNames, lStrParamValues);
			    	String Status = object.getString("Status");
			    	if(Status.equals("Success"))
			    	{
			    	   JSONArray lJsnBatchNos = object.getJSONArray("Data");
			    	   if(lJsnBatchNos != null && lJsnBatchNos.length() > 0)
			    	   {
			    		   edt_Batchno.setText(lJsnBatchNos.getJSONObject(0).getString("SchdBatchNo"));
			    	   }
			    	}
			    }
			  
			    CalculateEstimatePeriod();
			 }catch (JSONException e1) {
		
				e1.printStackTrace();
			} catch (Exception e) {
			
				e.printStackTrace();
			}
	}
	

	ArrayList<String> InputItemCodeList;
	ArrayList<String> InputItemDescList;
	/**
	 * Input quantity needed per unit of output for the chosen operation; PlanQtyLostFocus
	 * multiplies it by the scheduled quantity. While it is 0 the blank requirement shows 0.0.
	 */
	double DblInputRequire = 0;
	/**
	 * Narrows the part's operation rows to those whose trimmed PartNo and Operation match the
	 * picker text case-insensitively, then fills the output item labels, the input quantity factor
	 * and the input item and tool pickers from the matches.
	 */
	public void OperationOnItemClick(View v,int position, long row_id) throws JSONException {
		TextView selectoperation=(TextView)findViewById(R.id.txt_operation);
		TextView ItemName=(TextView)findViewById(R.id.txt_InputDesc);
		
		spn_inputitemcode.setAdapter(null);
		spn_inputitemcode.setText("");
		
		spn_ToolCode.setAdapter(null);
		spn_ToolCode.setText("");
		
		txt_OutputItemCode.setText("");
		txt_OutputItemDesc.setText("");
		
		if(selectoperation != null && operationList.size() > 0 )
		{
			selectoperation.setText(operationList.get(position));
		}
		// The text set from the list position is replaced at once by the picker text, which is
		// what the label finally shows.
		selectoperation.setText(spn_operation.getText().toString());
	
		// If the picker text is not an operation in the list, this is -1 and operationList.get
		// below throws out of the method.
		int lIntCurrentPos = operationList.indexOf(spn_operation.getText().toString());
		
		
		if(jsonarray != null && jsonarray.length() > 0)
		{
			String lStrPartNo = spn_partno.getText().toString();
			String lStrOperation = operationList.get(lIntCurrentPos);
			
			JSONArray lJsnArryFilteredAry = new JSONArray();
			
			for(int lIntCnt = 0; lIntCnt < jsonarray.length(); lIntCnt++)
			{
				try
				{
					JSONObject lJsonObj = jsonarray.getJSONObject(lIntCnt);
					
					// The row values are trimmed but the picker text is not, so surrounding spaces
					// in the picker text prevent a match.
					if(lJsonObj.getString("PartNo").trim().equalsIgnoreCase(lStrPartNo)
							&&  lJsonObj.getString("Operation").trim().equalsIgnoreCase(lStrOperation))
					{
						
						// When several rows match, the loop leaves NoOfOperations from the last
						// one; InputQty is taken again from the first match after the loop.
						txt_noOfOperations.setText(lJsonObj.getString("NoOfOperations"));
						DblInputRequire =  lJsonObj.getDouble("InputQty"); 
						lJsnArryFilteredAry.put(lJsonObj);
					}
						
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			if(lJsnArryFilteredAry.length() > 0)
			{
				txt_OutputItemCode.setText(lJsnArryFilteredAry.getJSONObject(0).getString("OutPutItemCode"));
				txt_OutputItemDesc.setText(lJsnArryFilteredAry.getJSONObject(0).getString("OutPutItemDesc"));
				
				InputItemCodeList = common.GetArrayList(lJsnArryFilteredAry,"InputItemCode");
				InputItemDescList = common.GetArrayList(lJsnArryFilteredAry,"InputItemDesc");
				
				ToolCodeList = common.GetArrayList(lJsnArryFilteredAry,"ToolCode");
				ToolDescList = common.GetArrayList(lJsnArryFilteredAry, "ToolDesc");
				
				// Example: matches with InputQty 0.5 then 0.8 leave DblInputRequire at 0.8 after
				// the loop, and this line sets it to 0.5. A non-numeric value throws
				// NumberFormatException out of the method.
				DblInputRequire = Double.parseDouble(lJsnArryFilteredAry.getJSONObject(0).getString("InputQty"));
				
				spn_inputitemcode.setAdapter(this, android.R.layout.simple_spinner_dropdown_item, InputItemCodeList);
				
				// With one input item its description is shown at once; with several,
				// InputItemCodeOnItemClick sets it after a pick.
				if(InputItemCodeList != null && InputItemCodeList.size() == 1)
				{
					ItemName.setText(InputItemDescList.get(0));
				}
				
				spn_ToolCode.setAdapter(this, android.R.layout.simple_spinner_dropdown_item, ToolCodeList);
			}
			CalculateEstimatePeriod();
		}
	
	}
	
	/**
	 * Loads the machine names of the family named in the picker text; the position is not used. An
	 * unknown family leaves the machine picker unchanged.
	 */
	public void MachineFamilyOnItemClick(View v,int position, long row_id) {
		machinelist = new ArrayList<String>();
		String lStrSelectedMachFamily = spn_MachineFamily.getText().toString();
		String lStrSelectedMachineName = spn_MachineName.getText().toString();
		
		if(mDctMachines != null && mDctMachines.containsKey(lStrSelectedMachFamily))
		{
			machinelist = (ArrayList<String>) mDctMachines.get(lStrSelectedMachFamily);
			
			// A typed machine name is cleared only when it is not in the family's list. Example:
			// F1 has [M1, M3]; M2 is cleared, M3 is kept, which lets the edit pre-fill keep its
			// saved machine.
			if(lStrSelectedMachineName.trim().length() > 0 && machinelist != null && machinelist.size() > 0)
			{
				if(!machinelist.contains(lStrSelectedMachineName))
					spn_MachineName.setText("");
			}
			
			spn_MachineName.setAdapter(this, android.R.layout.simple_spinner_dropdown_item,  machinelist);
		}
	}
	
	/**
	 * Shows the picked machine and recalculates, since the strokes-per-hour rate depends on the
	 * machine.
	 */
	public void MachineNameOnItemClick(View v,int position, long row_id) {
		TextView machinname=(TextView)findViewById(R.id.txt_machine_name);
		
		if(machinname != null && machinelist.size() > 0)
		{
			machinname.setText(machinelist.get(position));
		}
		
		machinname.setText(spn_MachineName.getText().toString());
		
		CalculateEstimatePeriod();
	}
	
	/**
	 * Shows the picked input item code and looks up its description at the same index in
	 * InputItemDescList, both lists coming from the same filtered rows. A code not in the list
	 * gives -1 and get throws.
	 */
	public void InputItemCodeOnItemClick(View v,int position, long row_id) {
		TextView txtitemcode=(TextView)findViewById(R.id.txt_inputitem_code);
		TextView txtItem_Desc=(TextView)findViewById(R.id.txt_InputDesc);
		
		
		if(txtitemcode != null && InputItemCodeList.size() > 0)
		{
			txtitemcode.setText(InputItemCodeList.get(position));
		}
		txtitemcode.setText(spn_inputitemcode.getText().toString());
		
		int lIntCurrentPos = InputItemCodeList.indexOf(txtitemcode.getText().toString());
		
		if(txtItem_Desc != null && InputItemDescList.size() > 0)
		{
			txtItem_Desc.setText(InputItemDescList.get(lIntCurrentPos));
		}
		
	}
	

	/**
	 * Tool codes and descriptions from the same operation rows, kept in the same order.
	 */
	ArrayList<String> ToolCodeList ;
	ArrayList<String> ToolDescList ;
	ArrayList<String> ToolRefCodeList ;
	
	/**
	 * The label ends up with the picker text, which the Submit handler does not read; it sends the
	 * tool picker text itself.
	 */
	public void ToolCodeOnItemClick(View v,int position, long row_id) {
		
		TextView txttoolcode=(TextView)findViewById(R.id.txt_tool_code);
		if(txttoolcode != null && ToolCodeList.size() > 0)
		{
			txttoolcode.setText(ToolCodeList.get(position));
		}  
		txttoolcode.setText(spn_ToolCode.getText().toString());
	}
	
	
	/**
	 * Estimates run time and completion, and refreshes input stock, for the current selection. It
	 * returns without changing any label unless workstation, output item code, operation and
	 * machine are non-blank and quantity and strokes are both above zero.
	 */
	private void CalculateEstimatePeriod()
	{
		try
		{
			String lStrWorkStation = spn_workstation.getText().toString();
			String lStrItemCode = txt_OutputItemCode.getText().toString();
			String lStrInputItemCode = spn_inputitemcode.getText().toString();
			String lStrOperationCode = spn_operation.getText().toString();
			String lStrMachineCode = spn_MachineName.getText().toString(); 
			
			double lDblScheldQty = 0;
			if(edt_schldQtyManufactured.getText().toString().trim().length() > 0)
				lDblScheldQty = Double.valueOf(edt_schldQtyManufactured.getText().toString());
			
			double lDblNoOfStrokes = 0;
			if(edt_NoOfStrokes.getText().toString().trim().length() > 0)
				lDblNoOfStrokes = Double.valueOf(edt_NoOfStrokes.getText().toString());

			if(lStrWorkStation.trim().length() <= 0)
				return;
			if(lStrItemCode.trim().length() <= 0)
				return;
			if(lStrOperationCode.trim().length() <= 0)
				return;
			if(lStrMachineCode.trim().length() <= 0)
				return;
			
			if(lDblScheldQty <= 0)
				return;
			if(lDblNoOfStrokes <= 0)
				return;
			
			String[] lStrParamNams = {"pStrStoreCode","pStrItemCode","pStrOprCode","pStrMachineCode"};
			Object[] lStrParamValues = {lStrWorkStation,lStrItemCode,lStrOperationCode,lStrMachineCode};
			
			JSONObject lJsnObj = WSPSAPI.Instance().GetData("GetStoreksPerHour", lStrParamNams, lStrParamValues);
			
			double lDblStrokesPerHour= 0;
			// The estimate is only updated when the server returned a rate
			boolean lBlStrokesFound = false;
			if(lJsnObj != null && lJsnObj.length() > 0)
			{
				if(lJsnObj.getString("Status").equalsIgnoreCase("Success"))
				{
					JSONArray lJsnAry = lJsnObj.getJSONArray("Data");
					if(lJsnAry != null && lJsnAry.length() > 0)
					{
						lDblStrokesPerHour = lJsnAry.getJSONObject(0).getDouble("StrokesPerHour");
						lBlStrokesFound = true;
					}
				}
			}
			
			if(lBlStrokesFound)
			{
			if(lDblStrokesPerHour > 0)
			{
				// Hours are strokes divided by strokes per hour. Example: 1500 strokes at 600 per
				// hour gives 2.5, so 2 hours and 30 minutes, shown as "2:30 Hrs"; a start of 08:00
				// completes at 10:30, and 23:00 completes at 01:30 the next day.
				double lDblReq = lDblNoOfStrokes / lDblStrokesPerHour;
				
				
				
				int lIntHours = (int)lDblReq;
				int lIntMinutes = (int) ((lDblReq - lIntHours) * 60 / 100 * 100);
				
				// Minutes are padded to two digits by formatting to width two and turning the
				// space into a zero: 6 becomes "06", so 0.1 hours shows "0:06". Hours are not
				// padded.
				String lStrEstimatePeriod = lIntHours + ":" + String.format("%2d", lIntMinutes).replace(' ', '0');
				
				Calendar c = Calendar.getInstance(); 
				
				String lStrDtStart = txt_DisplayDate.getText().toString() + " " + txt_DisplayTime.getText().toString ();
				// The start is the displayed date and time joined and parsed with the same pattern
				// the pickers write.
				c.setTime(common.ConvertStringToDate(lStrDtStart,"dd/MM/yyyy HH:mm"));
				
				c.add(Calendar.HOUR, lIntHours);
				c.add(Calendar.MINUTE, lIntMinutes);
				
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				
				String output = sdf.format(c.getTime());
				
				txt_estmtdperiod.setText(lStrEstimatePeriod + " Hrs");
				txt_estcompletion.setText(output);
			}
			else
			{
				// A rate of zero or less shows a zero period and an empty date placeholder; if no
				// rate was returned at all, the previous labels stay.
				txt_estmtdperiod.setText("00:00 Hrs");
    			txt_estcompletion.setText("  /  /  ");
			}
			}
			
			// Runs whether or not a rate was found, in its own try so a stock failure leaves the
			// estimate already shown. The input item is read from its picker text, which may still
			// be empty.
			try
    		{
	    		String[] lStrParams = { "pStrStoreCode","pStrItemCode" };
				Object[] lStrParamVals = { lStrWorkStation,lStrInputItemCode };
				
				lJsnObj =  WSPSAPI.Instance().GetData("GetItemClosingStock", lStrParams,lStrParamVals);
				
	
		    	if("Success".equalsIgnoreCase(lJsnObj.getString("Status")))
		    	{
		    		JSONArray lJsnAry = lJsnObj.getJSONArray("Data");
		    		
		    		// Only the first returned row is read.
		    		double lDblClosingQty = lJsnAry.getJSONObject(0).getDouble("Qty");
		    		
		    		txt_input_stock.setText(String.valueOf(lDblClosingQty));
		    	}
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
/**
 * Wires the Submit and New buttons; the views looked up again here are the same ones found in
 * onCreate.
 */
private void init(){
		
		edt_schldQtyManufactured = (CustomEditText) findViewById(R.id.edt_schldQtyManufactured);
		edt_NoOfBlanksInput = (CustomEditText) findViewById(R.id.edt_NoOfBlanksInput);
	    edt_Batchno = (TextView) findViewById(R.id.edt_Batchno);
	    edt_NoOfStrokes = (CustomEditText) findViewById(R.id.edt_NoOfStrokes);
	   
		btn_BatchCreate_Submit=(CustomButton)findViewById(R.id.btn_BatchCreate_Submit);
		// Validates the mandatory fields, copies the form into the fields, then checks with
		// GetToolExistsInTM whether the tool has maintenance data before starting CreateBatchJSON.
		// A missing tool only warns; any request failure shows an alert and nothing is saved.
		btn_BatchCreate_Submit.setOnClickListener(new View.OnClickListener() {		
		public void onClick(View v) {
		
		//Mandatory Fields
		if(CheckMandatory(R.layout.pressshop,R.id.svMainCreateBatch)){
		//Gets the Text and the Values to insert
		
		scheduledqnty = edt_schldQtyManufactured.getText().toString().trim();
		 noofblanks =edt_NoOfBlanksInput.getText().toString().trim();
		 batchno =edt_Batchno.getText().toString().trim();
		 noofstrokes=edt_NoOfStrokes.getText().toString().trim();
		 datedisplay = txt_DisplayDate.getText().toString().trim();
		 
		 timedisplay = txt_DisplayTime.getText().toString().trim();
		 // Some values come from labels and some from picker text: output code, workstation,
		 // operation and input code come from labels, while part number, machine family, machine
		 // and tool come from pickers.
		 prtno = txt_OutputItemCode.getText().toString().trim();
		 refprtno =spn_partno.getText().toString().trim();
		 wrk_station = txt_workstation .getText().toString().trim();
		 opration =  txt_operation.getText().toString().trim();
		 machine_family = spn_MachineFamily.getText().toString().trim();
		 machin_name =  spn_MachineName .getText().toString().trim();
		 input_code =  txt_inputitem_code.getText().toString().trim();
		 tool_code  = spn_ToolCode .getText().toString().trim();
		  
		 str_outputdesc  = txt_OutputItemDesc.getText().toString().trim();
		 str_inputdesc  = txt_InputDesc.getText().toString().trim();
		 str_batchcreatorname = txt_bactcreator_name.getText().toString().trim();
		 str_batchid = txt_batchid.getText().toString().trim();
		 str_usrname = txt_userid.getText().toString().trim();
		 if(common.checkInternet())
			{
				try
				{
					String[] lStrParamNms = { "pStrToolCode"};
					Object[] lStrParamVals = {tool_code};
					JSONObject object = WSPSAPI.Instance().GetData("GetToolExistsInTM", lStrParamNms, lStrParamVals);
					String Status = object.getString("Status");
	    	
							if(Status.equals("Success"))
							{
								JSONArray jsonarray = object.getJSONArray("Data");
								if(jsonarray != null && jsonarray.length() > 0)   
								{
									boolean lBlIsToolExists = jsonarray.getJSONObject(0).getBoolean("Exists");
		    		
									if(!lBlIsToolExists){
										AlertDialog alertDialog = new AlertDialog.Builder(BatchScheduleCreationActivity.this).create();
										 
								        // Setting Dialog Title
								        alertDialog.setTitle(tool_code);
								 
								        // Setting Dialog Message
								        alertDialog.setMessage("Record Not Exists in Tool Maintanance Summary Data for Tool Code : " +
								        	tool_code	+ "\n" +
								        	"Strokes of this production entry will not be added in Preventive Maintenance Data");
								 
								        // Setting Icon to Dialog
								        alertDialog.setIcon(R.drawable.falsess);
									
										 // Setting OK Button
								        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								                // The save starts only from OK; dismissing the
								                // dialog in any other way leaves the batch unsaved.
								                public void onClick(DialogInterface dialog, int which) {
								                	new CreateBatchJSON().execute();
	    							}
								});
								 
								        // Showing Alert Message
								        alertDialog.show();
									}
									else{
										new CreateBatchJSON().execute();
									}
								}
								else
									showAlertDialog(BatchScheduleCreationActivity.this, tool_code, "Problem In Fetching Data From Server...", false);
							}
							else
								showAlertDialog(BatchScheduleCreationActivity.this, tool_code, object.getString("ErrorMessage"), false);
				}catch (JSONException e) {
					e.printStackTrace();
					showAlertDialog(BatchScheduleCreationActivity.this, tool_code, "Problem In Fetching Data From Server...", false);
				} catch (Exception e) {
			
					e.printStackTrace();
					showAlertDialog(BatchScheduleCreationActivity.this, tool_code, "Problem In Fetching Data From Server...", false);
				}
				
			}		
			else
			{		
				showAlertDialog(BatchScheduleCreationActivity.this,"No Internet Connection","You don't have internet connection.",false);
			}
		}
		}
		});
		
		// Prepares the form for another entry, keeping workstation, machine family adapter, date
		// and time. Only the pickers and fields listed here are cleared, and only the operation,
		// input item and tool pickers lose their adapters.
		btn_BatchCreate_New.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				//clearing the TextBox For NewClick	
				
					 cCtrlAutoTextView spn_operation= (cCtrlAutoTextView) findViewById(R.id.spn_operation);
					 cCtrlAutoTextView spn_partno= (cCtrlAutoTextView) findViewById(R.id.spn_partno);
					 cCtrlAutoTextView spn_MachineFamily=(cCtrlAutoTextView)findViewById(R.id.spn_MachineFamily);
					 cCtrlAutoTextView spn_MachineName=(cCtrlAutoTextView)findViewById(R.id.spn_MachineName);
					 cCtrlAutoTextView spn_inputitemcode=(cCtrlAutoTextView)findViewById(R.id.spn_inputitemcode);
					
					 cCtrlAutoTextView spn_ToolCode = (cCtrlAutoTextView)findViewById(R.id.spn_ToolCode);
				

					CustomEditText edt_schldQtyManufactured = (CustomEditText) findViewById(R.id.edt_schldQtyManufactured);
					CustomEditText edt_NoOfBlanksInput = (CustomEditText) findViewById(R.id.edt_NoOfBlanksInput);
					CustomEditText edt_NoOfStrokes = (CustomEditText) findViewById(R.id.edt_NoOfStrokes);
				    TextView edt_Batchno = (TextView) findViewById(R.id.edt_Batchno);
					 TextView txt_OutputItemDesc = (TextView) findViewById(R.id.txt_OutputItemDesc );
					 TextView txt_InputDesc = (TextView) findViewById(R.id.txt_InputDesc);
					
					 spn_partno.setText("");
					 spn_operation.setText("");
					 spn_MachineFamily.setText("");
					 spn_MachineName.setText("");
					 spn_inputitemcode.setText("");
					 spn_ToolCode.setText("");
					
					 edt_schldQtyManufactured.setText("");
					 edt_NoOfBlanksInput.setText("");
					 edt_NoOfStrokes.setText("");
					 edt_Batchno.setText("");
					 txt_OutputItemDesc.setText("");
					 txt_InputDesc.setText("");
					 
					 spn_operation .setAdapter(null);
					 spn_inputitemcode.setAdapter(null);
					 spn_ToolCode.setAdapter(null);
					 // Swaps the buttons back so the next entry can be submitted.
					 btn_BatchCreate_New.setDisabled();
					 btn_BatchCreate_Submit.setEnabled();
					 
					 txt_estmtdperiod.setText("00:00 Hrs");
					
					 txt_estcompletion.setText("  /  /  ");
					   
					    spn_partno.requestFocus();
			}
			});
		}
	/**
	 * Used only in new mode: loads workstations off the UI thread, then stamps the form with the
	 * device date and time. In the other modes both steps do nothing, because the pre-fill sets
	 * these values.
	 */
	private class DownloadJSON extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			if(mBlIsNewEntry)
    		{
				workStationList = new ArrayList<String>();
				
				try
				{
					JSONObject jsnParams = new JSONObject();
					
					jsnParams.put("pIntParentId",GlVars.gIntPressShopParent);
					
					spn_workstation.mJSNDataSourceParams = jsnParams;
					
					JSONArray jsonarray = spn_workstation.setAdapter(BatchScheduleCreationActivity.this,android.R.layout.simple_spinner_dropdown_item);
					
					if(jsonarray != null)
					{
						workStationList = common.GetArrayList(jsonarray, "WorkStation");
					}
				}catch (Exception e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}
    		}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			if(mBlIsNewEntry)
			{
				TextView txt_DisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);
				TextView txt_DisplayTime = (TextView) findViewById(R.id.txt_DisplayTime);
			
				txt_DisplayDate.setText(common.GetDeviceDateString());
				txt_DisplayTime.setText(common.GetDeviceTimeString());
			
			}
			
		}

	}
	
	@Override
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // The status flag only selects the icon; the OK button just closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 
        // Setting Dialog Title
        alertDialog.setTitle(title);
 
        // Setting Dialog Message
        alertDialog.setMessage(message);
 
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
 
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Write your code here to execute after dialog closed
                }
        });
 
        // Showing Alert Message
        alertDialog.show();
	}
	
	
	
	/**
	 * Sends the batch to the server. The current batch number is saved and the label emptied
	 * before the request; in new and re-schedule modes a fresh number is fetched so the record
	 * carries the number the server gives at save time. The label is then refilled with the number
	 * that was sent.
	 */
	private class CreateBatchJSON extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog1;
		String status,msg;
		String lStrNewBatchNo = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// creating a progress bar dialog
			dialog1 = new ProgressDialog(BatchScheduleCreationActivity.this);
			
			// showing dialog
			dialog1.setMessage("Sending Data To Server....");
			dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog1.setCancelable(false);
			dialog1.show();
			
			// Fallback number: if the fetch fails or returns no rows, the number already on the
			// form is sent; in edit mode it is always used.
			lStrNewBatchNo = batchno;
			
			if(mBlIsNewEntry || mBlIsReschedule)
			{
				TextView edt_Batchno = (TextView) findViewById(R.id.edt_Batchno);
		    	edt_Batchno.setText("");
			}
		}
				
		@Override
		protected Void doInBackground(Void... params) 
		{
				try
				{
					// Default method, kept only for re-schedule mode; the checks below select the
					// method for edit and new modes.
					String lStrMethodName = "SchdBatchesReschedule";
					
					if(mBlIsNewEntry || mBlIsReschedule)
					{
						String[] lStrParamNames = {"pStrOutputItemCode","pDtmBatchDate"};
				    	// refprtno is the part number picker text, matching what PartNoOnItemClick
				    	// sends for the same lookup.
				    	Object[] lStrParamValues = {refprtno,datedisplay};
						JSONObject object = WSPSAPI.Instance().GetData("GetSchdBatchNo", lStrParamNames, lStrParamValues);
						if(object.getString("Status").equals("Success"))
				    	{
				    	   JSONArray jsonarray = object.getJSONArray("Data");
				    	   if(jsonarray != null && jsonarray.length() > 0)
				    	   {
				    		   lStrNewBatchNo = jsonarray.getJSONObject(0).getString("SchdBatchNo");
				    	   }
				    	}
					}
					
					
					JSONArray lJsnArrayData = new JSONArray();
					JSONObject lJsnObjSchdItem = new JSONObject();
					
					lJsnObjSchdItem.put("SchdBatchId",str_batchid);						  
					lJsnObjSchdItem.put("SchdBatchNo",lStrNewBatchNo);						  
					lJsnObjSchdItem.put("BatchDate",datedisplay);
					lJsnObjSchdItem.put("BatchTime",timedisplay);
					lJsnObjSchdItem.put("StoreCode",wrk_station);
					lJsnObjSchdItem.put("OPItemCode",prtno);
					lJsnObjSchdItem.put("OPRefItemCode",refprtno);
					lJsnObjSchdItem.put("OprCode",opration);
					lJsnObjSchdItem.put("MFCode",machine_family);
					lJsnObjSchdItem.put("MachineCode",machin_name);
					lJsnObjSchdItem.put("SchdQty",scheduledqnty);
					lJsnObjSchdItem.put("NoOfOpr",noofstrokes);
					lJsnObjSchdItem.put("IPItemCode",spn_inputitemcode.getText().toString());
					lJsnObjSchdItem.put("InputQtyReq",noofblanks);
					lJsnObjSchdItem.put("ToolCode",tool_code);
					// Every mode sends the new-batch status from GlVars and a BatchId of 0; the
					// record's own id goes in SchdBatchId.
					lJsnObjSchdItem.put("Status", GlVars.BATCH_STATUS_NEW);
					lJsnObjSchdItem.put("BatchId",0);
					lJsnObjSchdItem.put("CreatedOn", common.GetDeviceDateTimeString());
					lJsnObjSchdItem.put("UserCode", LoginInfo.gStrUserCode);						 
					lJsnObjSchdItem.put("DeviceID",LoginInfo.gStrDeviceID);
					
					// Re-schedule also sends the original batch number from the passed-in details
					// and the change reason.
					if(!mBlIsNewEntry && mBlIsReschedule)
					{
						lJsnObjSchdItem.put("OldBatchNo",mJsnBatchDet.getString("BatchNo"));
						lJsnObjSchdItem.put("ChngReason",edt_ChngReason.getText().toString());
					}
					
					// The server receives a one-element JSON array, serialised to a string.
					lJsnArrayData.put(lJsnObjSchdItem); //Common for update and New
					
					Log.d(lStrMethodName, lJsnArrayData.toString());
					
					if(!mBlIsNewEntry && !mBlIsReschedule)
						lStrMethodName = "SchdBatchesUpdate";
					else if(mBlIsNewEntry && !mBlIsReschedule)
						lStrMethodName = "SchdBatchesNewEntry";
						
					JSONObject object = WSPSAPI.Instance().InsertData(lStrMethodName, lJsnArrayData.toString());
					 status  = object.getString("Status");	
					if(status.equalsIgnoreCase("Success"))
					{
						// A new entry gets a fixed success message; update and re-schedule show
						// the server's ErrorMessage text even on success.
						if(mBlIsNewEntry)
							msg  = "New Batch Created Successfully...";
						else
							msg  = object.getString("ErrorMessage");
					}
					else
					{
						 msg  = object.getString("ErrorMessage");
					}
					
					} catch (JSONException e) {
						
						// An exception before the status is read leaves status null, which
						// onPostExecute reports as a send failure.
						e.printStackTrace();
					} catch (Exception e) {
					
						e.printStackTrace();
					}
				
				return null;
			
		}
		
	
		@Override
		protected void onPostExecute(Void result) {
			//dismiss the dialog
			dialog1.dismiss();
			dialog1 = null;
			
			// The label is refilled even when the save fails, so the form shows the number that
			// was sent.
			if(mBlIsNewEntry || mBlIsReschedule)
			{
				TextView edt_Batchno = (TextView) findViewById(R.id.edt_Batchno);
		    	edt_Batchno.setText(lStrNewBatchNo);
			}
			
			if(status != null && !status.equals(""))
			{
				if(status.equalsIgnoreCase("Success"))
				{
					// After a successful save only New is usable, so the same form cannot be
					// submitted twice without clearing it.
					btn_BatchCreate_New.setEnabled();
					btn_BatchCreate_Submit.setDisabled();
					Toast.makeText(BatchScheduleCreationActivity.this,	msg, Toast.LENGTH_LONG).show();
					
					// Edit and re-schedule return to the main menu after success; new mode stays
					// for another entry.
					if(!mBlIsNewEntry)
					{
						Intent goMainMenu = new Intent(BatchScheduleCreationActivity.this,MainMenuActivity.class);
						startActivity(goMainMenu);
						finish();	
					}
				}
				else{
					Toast.makeText(BatchScheduleCreationActivity.this,	msg, Toast.LENGTH_LONG).show();
				}
			}
			else
				Toast.makeText(BatchScheduleCreationActivity.this, "Problem In Sending Data To Server...", Toast.LENGTH_LONG).show();
			
			
		
		}

	}
	
	
	/**
	 * Focus-change handler for the scheduled quantity: derives blanks required and stroke count,
	 * then recalculates the estimate. Example: quantity 200, 3 operations and input factor 0.5
	 * give blanks "100.0" and strokes "600.0", replacing any typed stroke count.
	 */
	public  void PlanQtyLostFocus(View view,boolean isFocused)
	{
		try
		{
			// Compared case-insensitively with the edit's mStrOldValue; an unchanged quantity does
			// nothing.
			if(edt_schldQtyManufactured.mStrOldValue.equalsIgnoreCase(edt_schldQtyManufactured.getText().toString()))
				return;
			
			// Both the quantity and the operation count must be non-empty; non-numeric text throws
			// NumberFormatException, which the catch below absorbs.
			if(edt_schldQtyManufactured.getText().toString().length() > 0 && txt_noOfOperations.getText().toString().length() > 0)
			{
				double DblOperations = Double.valueOf(txt_noOfOperations.getText().toString());
				
				double DblReqQty = Double.valueOf(edt_schldQtyManufactured.getText().toString());
				
				double dblInputReq = 0;
				if(DblInputRequire != 0)
					dblInputReq = DblReqQty * DblInputRequire;
					
				txt_blankrequire.setText(String.valueOf(dblInputReq));
				
				edt_NoOfStrokes.setText(String.valueOf(DblOperations * DblReqQty));
			}
			
			CalculateEstimatePeriod();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Focus-change handler for the stroke count: recalculates only when the text differs from
	 * mStrOldValue.
	 */
	public  void StrokesQtyLostFocus(View view,boolean isFocused)
	{
		try
		{
			if(edt_NoOfStrokes.mStrOldValue.equalsIgnoreCase(edt_NoOfStrokes.getText().toString()))
				return;
			
			CalculateEstimatePeriod();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
		
	/**
	 * Opens platform date and time pickers preset to now when the view is one of the two picker
	 * icons, compared by identity. The results are written as "dd/MM/yyyy" and "HH:mm" text; the
	 * estimate is not recalculated here.
	 */
	public void onClick(View view) {
		
		TextView txt_DisplayDate = (TextView) this.findViewById(R.id.txt_DisplayDate);
		TextView txt_DisplayTime = (TextView) this.findViewById(R.id.txt_DisplayTime);
	   
		if (view == btn_SelectDate) 
		{
		
			// Process to get Current Date
			
			
			final Calendar c = Calendar.getInstance();
			
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			
			DatePickerDialog dpdSelectDate = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
			
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					
					// Picker months start at 0, so 1 is added. Example: day 7 of month index 0
					// becomes "07/01/" followed by the year.
					String DD = String.format("%2d", dayOfMonth).replace(' ', '0');
					String MM = String.format("%2d", monthOfYear + 1).replace(' ', '0');
					
					txt_DisplayDate.setText(DD
							+ "/" + MM+ "/" + year); //Month starts 0=January
					
			}
			}, mYear, mMonth, mDay);
			dpdSelectDate.show();  
			
		}
		if (view == btn_SelectTime) 
		{
		
			// Process to get Current Time
			final Calendar c = Calendar.getInstance();
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
		
			// Launch Time Picker Dialog
			
			TimePickerDialog tpd = new TimePickerDialog(this,
		new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String hh_String = String.format("%2d", hourOfDay).replace(' ', '0');
				String mm_String = String.format("%2d", minute).replace(' ', '0');
				
				txt_DisplayTime.setText(hh_String
						+ ":" + mm_String);
					}
					}, mHour, mMinute, false);
			tpd.show();
			}
		 
		
	}
	
	
	/**
	 * Recalculates after a date or time is confirmed, since the completion time starts from them.
	 */
	@Override
	public void OnDtpickerPositiveButtonClick() {
		try
		{
			CalculateEstimatePeriod();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * True for any non-null string of at least one character, including whitespace-only text.
	 */
	private boolean isValid(String value)
	{
		if(value!= null && value.length()>=1)
			return true;
		else
		return false;
	}
	
	/**
	 * Back always goes to the main menu and finishes this screen, whatever the mode, discarding
	 * unsaved input.
	 */
	@Override
	public void onBackPressed() {
		Intent goMainMenu = new Intent(BatchScheduleCreationActivity.this,MainMenuActivity.class);
		startActivity(goMainMenu);
		finish();	
	}
	
	/**
	 * Machine family to its machine names, rebuilt by Getoprations.onPostExecute for each
	 * workstation and read by MachineFamilyOnItemClick, which handles it being null before the
	 * first load.
	 */
	HashMap<String, List<String>> mDctMachines;
}
