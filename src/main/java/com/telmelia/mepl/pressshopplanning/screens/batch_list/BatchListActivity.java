/*
 * Shows planned press-shop batches in an expandable list, grouped by machine, with a search box
 * that filters the list through the adapter. onCreate wires the view listeners and, if the
 * connection check passes, starts GetBatchesList. That task fetches schedule rows in the
 * background, then on the UI thread builds the header list and the per-machine batch and status
 * lists that feed the adapter. Tapping a batch looks up its stored JSON by batch number and opens
 * the details screen, passing that JSON and the list filter from the launching intent.
 */
package com.telmelia.mepl.pressshopplanning.screens.batch_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelia.mepl.pressshopplanning.Adapter.ExpandableListViewAdapter;
import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.Commons.Commons;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.GlVars;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.batch_details.BatchDetailsActivity;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchListActivity extends DashboardActivity {

	private ProgressDialog pDialog;
	private ExpandableListView mLvBatches;
	/**
	 * Machine names in first-seen order; the list's group positions index into this list.
	 */
	private ArrayList<String> mLstHeaderList;
	/**
	 * Both maps are keyed by machine name; for one machine, the child list holds batch numbers and
	 * the status list holds their statuses at the same indices.
	 */
	private HashMap<String, List<String>> mDctChildList, mDctBatchStatuses;
	/**
	 * Keyed by batch number, so if two rows share a batch number the later row replaces the
	 * earlier one.
	 */
	private HashMap<String, JSONObject> mDctBatchDetails;
	/**
	 * Written by the background task and read in onPostExecute; stays null when the call throws or
	 * the reply status is not Success.
	 */
	private JSONArray mJsnArrBatches;
	View convertView;
	ExpandableListViewAdapter batchesAdapter;
	Boolean isInternetPresent = false;
	/**
	 * Replaced in onCreate by the "ListFilter" extra; it decides which statuses the request asks
	 * for and is forwarded to the details screen.
	 */
	private String mStrListFilter = "";

	// JSON node keys
	private static final String TAG_CONTACTS = "contacts";
	private static final String TAG_ID = "id";
	private static final String TAG_NAME = "name";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_ADDRESS = "address";
	private static final String TAG_GENDER = "gender";
	private static final String TAG_PHONE = "phone";
	private static final String TAG_PHONE_MOBILE = "mobile";
	private static final String TAG_PHONE_HOME = "home";
	private static final String TAG_PHONE_OFFICE = "office";
	
	EditText etSearch;
	ImageView ivSearch;

	private Commons common;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_expandable_list);
		setHeader("Planned Batches", true, true);

		mLvBatches = (ExpandableListView) findViewById(R.id.lvBatches);
		etSearch = (EditText) findViewById(R.id.et_search);
		ivSearch =  (ImageView) findViewById(R.id.iv_search);

		common = new Commons(this);
		mStrListFilter = getIntent().getStringExtra("ListFilter");

		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			  public void onFocusChange(View v, boolean hasFocus) {

			   if (hasFocus) {
			    etSearch.setHint("");}
			    else {
			    	etSearch.setHint("Search");
			   } } });


		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				// Clearing the search box also hides the keyboard.
				if(s.toString().length()==0)
					hideSoftKeyboard(BatchListActivity.this);
				// The adapter exists only after the first successful load, so typing before that
				// filters nothing.
				if (batchesAdapter != null)
				batchesAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int id, KeyEvent event) {
				if (id == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard(BatchListActivity.this);
					return true;
				}
				return false;
			}
		});

		mLvBatches.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int arg2, long arg3) {
				// Returning false lets the list do its normal expand and collapse.
				return false;
			}
		});

		mLvBatches.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate((R.layout.expandablelistviewgroup),
						null);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.imgvw);
				imageView.setBackgroundResource(R.drawable.ic_action_collapse);
			}
		});

		mLvBatches.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate((R.layout.expandablelistviewgroup),
						null);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.imgvw);
				imageView.setImageResource(R.drawable.ic_action_expand);
			}
		});

		mLvBatches.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int arg2, int arg3, long arg4) {
				// arg2 is the group position and arg3 the child position; the header name selects
				// the batch list, and the batch number selects the stored JSON.
				String batchheader = mLstHeaderList.get(arg2);
				String lstBatch = mDctChildList.get(batchheader).get(arg3);
				JSONObject jsnObjBatchDetails = mDctBatchDetails.get(lstBatch);
				Intent batchDetails = new Intent(BatchListActivity.this, BatchDetailsActivity.class);
				// The batch JSON is sent as text because Intent extras cannot carry a JSONObject
				// directly.
				batchDetails.putExtra("JsnBatchDetails", jsnObjBatchDetails.toString());
				batchDetails.putExtra("ListFilter", mStrListFilter);
				batchDetails.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				batchDetails.addCategory(Intent.CATEGORY_HOME);
				startActivity(batchDetails);
				return false;
			}
		});

		// Without a connection only the alert is shown, and the list stays empty because no
		// adapter is set.
		if (common.checkInternet()) {
			new GetBatchesList().execute();
		} else {
			showAlertDialog(BatchListActivity.this, "No Internet Connection",
					"You don't have internet connection.", false);
		}
	}

	@Override
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// status false picks the fail icon and true picks the success icon.
		alertDialog.setIcon((status == false) ? R.drawable.fail
				: R.drawable.success);
		// The OK handler is empty; pressing it just closes the dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
			// Back always opens the main menu and finishes this screen, instead of returning to
			// whatever screen was below it.
			Intent  mainMenuIntent = new Intent(this, MainMenuActivity.class);
			startActivity(mainMenuIntent);
			finish();
	}

	/**
	 * The window token comes from the focused view, so nothing is hidden when no view has focus.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard whether it was opened explicitly or implicitly.
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	/** Async task class to get json by making HTTP call **/
	private class GetBatchesList extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(BatchListActivity.this);
			pDialog.setMessage("Fetching Scheduled Plans List Please Wait...");
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				String lStrScheduleFilter = GlVars.BATCH_STATUS_NEW +"','"+GlVars.BATCH_STATUS_CANCELLED;
				if (mStrListFilter.equalsIgnoreCase("Cancel")) {
					lStrScheduleFilter = GlVars.BATCH_STATUS_NEW;
				}
				String[] lStrParamNames = new String[]{"pStrScheduleFilter", "pStrPSOrAssy"};
				Object[] values = new Object[]{"'"+ lStrScheduleFilter + "'", "P"};

				WSPSAPI apiServerCall = WSPSAPI.Instance();
				JSONObject jsonReceived = apiServerCall.GetData(
						"GetScheduleDetails", lStrParamNames, values);
				// Any network or JSON error is caught and printed, which leaves mJsnArrBatches as
				// it was.
				String strStatus = jsonReceived.getString("Status");
				if (strStatus.equalsIgnoreCase("Success")) {
					mJsnArrBatches = jsonReceived.getJSONArray("Data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			try {
				// Three outcomes: a non-empty array builds the list, an empty array shows "no
				// batches", and null shows the server-problem toast.
				if (mJsnArrBatches != null && mJsnArrBatches.length() > 0) {
					mLstHeaderList = new ArrayList<>();
					mDctChildList = new HashMap<>();
					mDctBatchStatuses = new HashMap<>();
					mDctBatchDetails = new HashMap<>();
					String strHeaderName = "";
					for (int i = 0; i < mJsnArrBatches.length(); i++) {
						JSONObject jsnObjBatchDetails = mJsnArrBatches
								.getJSONObject(i);
						String strBatchMCNo = jsnObjBatchDetails
								.getString("MachineName");
						// strHeaderName tracks the current machine, and the contains check stops a
						// header from repeating when rows are not grouped. For rows M1, M2, M1 the
						// headers become [M1, M2], and the third row is appended to M1's lists.
						if (!strBatchMCNo.equalsIgnoreCase(strHeaderName)) {
							if(!mLstHeaderList.contains(strBatchMCNo))
								mLstHeaderList.add(strBatchMCNo);
							strHeaderName = strBatchMCNo;
						}
						// A machine's batch and status lists are created the first time that
						// machine appears.
						if (!mDctChildList.containsKey(strHeaderName)) {
							mDctChildList.put(strHeaderName, new ArrayList<String>());
							mDctBatchStatuses.put(strHeaderName, new ArrayList<String>());
						}
						String strBatchNo = jsnObjBatchDetails
								.getString("BatchNo");
						mDctChildList.get(strHeaderName).add(strBatchNo);
						// The status goes in at the same index as its batch number so the adapter
						// can pair them.
						mDctBatchStatuses.get(strHeaderName).add(jsnObjBatchDetails.getString("Status"));
						mDctBatchDetails.put(strBatchNo, jsnObjBatchDetails);
					}
					// A new adapter is built on every load, replacing any earlier one.
					batchesAdapter = new ExpandableListViewAdapter(BatchListActivity.this,mLstHeaderList,mDctChildList,mDctBatchStatuses);
					mLvBatches.setAdapter(batchesAdapter);
				} else if(mJsnArrBatches != null && mJsnArrBatches.length() == 0){
					Toast.makeText(BatchListActivity.this,
							"No New Batches Found...", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(BatchListActivity.this,
							"Problem In Fetching Data From Server...", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
