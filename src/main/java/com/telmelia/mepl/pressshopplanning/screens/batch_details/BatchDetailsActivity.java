/*
 * Shows one batch schedule passed in as JSON in the "JsnBatchDetails" extra, fills read-only
 * fields from it, and estimates run time and completion time from a strokes-per-hour rate fetched
 * through WSPSAPI. The "ListFilter" extra decides the buttons: with "Cancel" the edit button
 * becomes "Cancel Schedule" and opens a popup asking for a reason, whose submit runs
 * CancelSchedule to send the cancellation; any other value hides both buttons. The edit button
 * stays enabled only while the displayed status equals GlVars.BATCH_STATUS_NEW. Pressing back and
 * a successful cancel both go to the main menu.
 */
package com.telmelia.mepl.pressshopplanning.screens.batch_details;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.Commons.Commons;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.GlVars;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.LoginInfo;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.create_batch.BatchScheduleCreationActivity;
import com.telmelia.mepl.pressshopplanning.screens.dashboard.DashboardActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchDetailsActivity extends DashboardActivity
{
    private Button btnBatchEdit;
    private EditText edt_CancelReason;
    private Commons common;
    /**
     * Parsed batch details; the click listeners read it only when clicked, after onCreate has
     * filled it, and each use is guarded by a null-and-empty check.
     */
    private JSONObject mJsnBatchDet;
    private TextView txtBatchDate, txtBatchTime, txtWorkstation, txtPartNo, txtOperation, txtMachineFamily, txtMachineName, txtSchqQty, txtInputItemCode, txtInputItemDesc, txtInputQtyReq, txtToolCode, txtBatchNo, txtStatus, txtStatusDesc, txtNoOfStrokes, txtOutputItemCode, txtOutputItemDesc, txt_estcompletion, txt_estmtdperiod;
    private View layoutCancelReason;
    /**
     * Created anew by each showCancelReasonPopup call and null until the first one; CancelSchedule
     * dismisses it when the request ends.
     */
    private PopupWindow mPwCancelReason;
    private ImageView img_cancelclose;
    private Button btnCancelSchedule, btnBatchReschedule;
    /**
     * Value of the "ListFilter" extra, compared case-insensitively against "Cancel" for the layout
     * and against "List" for the edit click.
     */
    private String mStrListFilter;


    /**
     * Views are looked up and listeners attached before the JSON is parsed, and the estimate is
     * computed only after the fields are filled, because it reads its inputs back from those
     * TextViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_batch_details_);
        setHeader("Schedule Details", true, true);
        try {
            common = new Commons(this);
            mStrListFilter = this.getIntent().getStringExtra("ListFilter");
            btnBatchEdit = (Button) findViewById(R.id.btn_BatchEdit);
            btnBatchReschedule = (Button) findViewById(R.id.btn_BatchReschedule);
            txtBatchDate = (TextView) findViewById(R.id.txt_date);
            txtBatchTime = (TextView) findViewById(R.id.txt_time);
            txtWorkstation = (TextView) findViewById(R.id.txt_workstation);
            txtPartNo = (TextView) findViewById(R.id.txt_partno);

            txtOutputItemCode = (TextView) findViewById(R.id.txt_OutputItemCode);
            txtOutputItemDesc = (TextView) findViewById(R.id.txt_OutputItemDesc);


            txtOperation = (TextView) findViewById(R.id.txt_operation);
            txtMachineFamily = (TextView) findViewById(R.id.txt_machine_family);
            txtMachineName = (TextView) findViewById(R.id.txt_machine_name);
            txtSchqQty = (TextView) findViewById(R.id.edt_schldQtyManufactured);
            txtInputItemCode = (TextView) findViewById(R.id.txt_inputitem_code);
            txtInputItemDesc = (TextView) findViewById(R.id.txt_InputDesc);
            txtInputQtyReq = (TextView) findViewById(R.id.edt_NoOfBlanksInput);
            txtToolCode = (TextView) findViewById(R.id.txt_tool_code);
            txtBatchNo = (TextView) findViewById(R.id.edt_Batchno);
            txtNoOfStrokes = (TextView) findViewById(R.id.edt_NoOfStrokes);
            txtStatus = (TextView) findViewById(R.id.edt_BatchStatusCode);
            txtStatusDesc = (TextView) findViewById(R.id.edt_BatchStatus);
            txt_estcompletion = (TextView) findViewById(R.id.txt_estcompletion);
            txt_estmtdperiod = (TextView) findViewById(R.id.txt_estmtdperiod);

            Intent inn = getIntent();

            // The reschedule button is hidden in both branches; only the "Cancel" value leaves the
            // edit button visible and relabels it.
            if (mStrListFilter.equalsIgnoreCase("Cancel")) {
                btnBatchReschedule.setVisibility(View.GONE);
                btnBatchEdit.setText("Cancel Schedule");
            } else {
                btnBatchReschedule.setVisibility(View.GONE);
                btnBatchEdit.setVisibility(View.GONE);
            }

            btnBatchEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mJsnBatchDet != null && mJsnBatchDet.length() > 0) {
                        // "List" hands the batch to the creation screen in edit mode; any other
                        // filter value opens the cancel-reason popup instead.
                        if (mStrListFilter.equalsIgnoreCase("List")) {
                            Intent inn = new Intent(BatchDetailsActivity.this, BatchScheduleCreationActivity.class);
                            inn.putExtra("FormMode", "Edit");
                            inn.putExtra("JsnBatchDetails", mJsnBatchDet.toString());
                            // CLEAR_TOP together with finish() means this details screen is not
                            // left on the back stack behind the edit screen.
                            inn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            inn.addCategory(Intent.CATEGORY_HOME);
                            startActivity(inn);
                            BatchDetailsActivity.this.finish();
                        } else {
                            showCancelReasonPopup();
                        }
                    }
                }
            });

            btnBatchReschedule.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mJsnBatchDet != null && mJsnBatchDet.length() > 0) {
                        Intent inn = new Intent(BatchDetailsActivity.this, BatchScheduleCreationActivity.class);
                        // Same handoff as the edit branch, but with FormMode "Reschedule" so the
                        // creation screen opens in that mode.
                        inn.putExtra("FormMode", "Reschedule");
                        inn.putExtra("JsnBatchDetails", mJsnBatchDet.toString());
                        inn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        inn.addCategory(Intent.CATEGORY_HOME);
                        startActivity(inn);
                        BatchDetailsActivity.this.finish();
                    }
                }
            });

            // A missing key makes getString throw JSONException, which the catch below only logs,
            // so the fields after it stay blank.
            mJsnBatchDet = new JSONObject(inn.getStringExtra("JsnBatchDetails"));
            if (mJsnBatchDet != null && mJsnBatchDet.length() > 0) {
                txtBatchDate.setText(mJsnBatchDet.getString("BatchDate"));
                txtBatchTime.setText(mJsnBatchDet.getString("BatchTime"));
                txtWorkstation.setText(mJsnBatchDet.getString("WorkStation"));
                txtPartNo.setText(mJsnBatchDet.getString("PartNo"));

                txtOutputItemCode.setText(mJsnBatchDet.getString("OPItemCode"));
                txtOutputItemDesc.setText(mJsnBatchDet.getString("PartName"));


                txtOperation.setText(mJsnBatchDet.getString("Operation"));
                txtMachineFamily.setText(mJsnBatchDet.getString("MachineFamily"));
                txtMachineName.setText(mJsnBatchDet.getString("MachineName"));
                txtSchqQty.setText(mJsnBatchDet.getString("SchdQty"));
                txtInputItemCode.setText(mJsnBatchDet.getString("InputItemCode"));
                txtInputItemDesc.setText(mJsnBatchDet.getString("InputItemDesc"));
                txtInputQtyReq.setText(mJsnBatchDet.getString("InputQtyReq"));
                txtToolCode.setText(mJsnBatchDet.getString("ToolCode"));
                txtBatchNo.setText(mJsnBatchDet.getString("BatchNo"));
                txtNoOfStrokes.setText(mJsnBatchDet.getString("NoOfStrokes"));
                txtStatus.setText(mJsnBatchDet.getString("Status"));
                txtStatusDesc.setText(mJsnBatchDet.getString("StatusDesc"));

                // Uses the batch date, time, workstation, item, operation, machine, quantity and
                // strokes just written to the views.
                CalculateEstimatePeriod();
                // Any status other than the new-batch constant disables the edit button and greys
                // it, so only new batches can be cancelled.
                if (!txtStatus.getText().toString().equalsIgnoreCase(GlVars.BATCH_STATUS_NEW)) {
                    btnBatchEdit.setEnabled(false);
                    btnBatchEdit.setBackgroundResource(android.R.color.darker_gray);
                }
            } else {
                Toast.makeText(BatchDetailsActivity.this, "Unable To Load Batch Details", Toast.LENGTH_LONG).show();
                finish();
            }

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // Inflated once here; every popup built later reuses this same view and the reason
            // text typed into it.
            layoutCancelReason = layoutInflater.inflate(R.layout.cancelreason, (ViewGroup) findViewById(R.id.lyt_cancelreason));
            edt_CancelReason = (EditText) layoutCancelReason.findViewById(R.id.edt_CancelReason);
            btnCancelSchedule = (Button) layoutCancelReason.findViewById(R.id.btn_CancelReasonSubmit);
            img_cancelclose = (ImageView) layoutCancelReason.findViewById(R.id.img_cancelclose);

            img_cancelclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPwCancelReason != null) {
                        mPwCancelReason.dismiss();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Registered outside the try block, so it depends on the popup layout having been inflated
        // inside it.
        btnCancelSchedule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String lStrCancelReason = edt_CancelReason.getText().toString();
                // toString() on the EditText's text is not null, so the length test is what
                // rejects an empty reason; a reason of only spaces still passes.
                if (lStrCancelReason == null || lStrCancelReason.length() <= 0) {
                    try {
                        common.showAlertDialog(BatchDetailsActivity.this, "Cancel Schedule", "Enter Cancellation Reason...", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    edt_CancelReason.requestFocus();
                    return;
                } else {
                    new CancelSchedule().execute();
                }
            }
        });
    }

    /**
     * Sends the cancellation off the main thread: a blocking spinner is shown, the WSPSAPI call
     * runs in the background, and the result decides between an alert and a return to the main
     * menu.
     */
    private class CancelSchedule extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog1;
        /**
         * A field initializer, so the reason is read when the task object is created, which is on
         * the submit click.
         */
        String lStrCancelReason = edt_CancelReason.getText().toString();
        JSONObject object;
        /**
         * status stays null if the batch JSON is empty or the call throws; onPostExecute treats
         * null the same as a failure.
         */
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog1 = new ProgressDialog(BatchDetailsActivity.this);
            dialog1.setMessage("Sending Data To Server....");
            dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot act on the screen again until the request
            // finishes.
            dialog1.setCancelable(false);
            dialog1.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (mJsnBatchDet != null && mJsnBatchDet.length() > 0) {
                    // Sends the batch number, the typed reason, the logged-in user code and the
                    // device date-time as the four named parameters.
                    object = WSPSAPI.Instance().GetData("CancelBatchSchedule", new String[]{"pStrBatchNo", "pStrChngReason", "pStrUserCode", "pStrCreatedOn"}, new Object[]{mJsnBatchDet.getString("BatchNo"), lStrCancelReason, LoginInfo.gStrUserCode, common.GetDeviceDateTimeString()});
                    status = object.getString("Status");
                    // Both outcomes read the ErrorMessage field: on success it is shown as a
                    // toast, otherwise in an alert.
                    if (status.equalsIgnoreCase("Success")) {
                        msg = object.getString("ErrorMessage");
                    } else {
                        msg = object.getString("ErrorMessage");
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
                // Replaces any server message so the alert still has text when the call or the
                // parsing throws.
                msg = "Problem In Sending Data To Server...";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog1.dismiss();
            dialog1 = null;
            // Failure closes the popup, shows the message in an alert, and keeps the user on this
            // screen.
            if (status == null || !status.equalsIgnoreCase("Success")) {
                mPwCancelReason.dismiss();
                try {
                    common.showAlertDialog(BatchDetailsActivity.this, "Cancel Schedule", msg, false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (status.equalsIgnoreCase("Success")) {
                Toast.makeText(BatchDetailsActivity.this, msg, Toast.LENGTH_LONG).show();
                mPwCancelReason.dismiss();
                Intent inn = new Intent(BatchDetailsActivity.this, MainMenuActivity.class);
                inn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                inn.addCategory(Intent.CATEGORY_HOME);
                startActivity(inn);
                BatchDetailsActivity.this.finish();
            }
        }

    }

    //Called To Calculate Est Mtd Period
    private void CalculateEstimatePeriod() {
        // Each blank text field or non-positive quantity or stroke count returns early and leaves
        // both estimate fields unchanged; so does an empty response, a status other than Success,
        // or an empty Data array.
        try {
            String lStrStoreCode = txtWorkstation.getText().toString();
            String lStrItemCode = txtOutputItemCode.getText().toString();
            String lStrOprCode = txtOperation.getText().toString();
            String lStrMachineCode = txtMachineName.getText().toString();
            double lDblSchQty = 0;
            if (txtSchqQty.getText().toString().trim().length() > 0)
                lDblSchQty = Double.valueOf(txtSchqQty.getText().toString());
            double lDblNoOfStrokes = 0;
            if (txtNoOfStrokes.getText().toString().trim().length() > 0)
                lDblNoOfStrokes = Double.valueOf(txtNoOfStrokes.getText().toString());
            double lDblStrokesPerHour = 0;
            JSONObject object;

            if (lStrStoreCode.trim().length() <= 0)
                return;

            if (lStrItemCode.trim().length() <= 0)
                return;

            if (lStrOprCode.trim().length() <= 0)
                return;

            if (lStrMachineCode.trim().length() <= 0)
                return;

            if (lDblSchQty <= 0)
                return;

            if (lDblNoOfStrokes <= 0)
                return;

            // The workstation text is sent as the store code and the machine name as the machine
            // code, together with the output item code and the operation.
            object = WSPSAPI.Instance().GetData("GetStoreksPerHour", new String[]{"pStrStoreCode", "pStrItemCode", "pStrOprCode", "pStrMachineCode"}, new Object[]{lStrStoreCode, lStrItemCode, lStrOprCode, lStrMachineCode});
            if (object == null || object.length() <= 0)
                return;

            String status = object.getString("Status");
            if (status.equalsIgnoreCase("Success")) {
                JSONArray jsnArrSets = object.getJSONArray("Data");
                if (jsnArrSets == null || jsnArrSets.length() <= 0)
                    return;
                JSONObject jsnSet = jsnArrSets.getJSONObject(0);
                lDblStrokesPerHour = jsnSet.getDouble("StrokesPerHour");
                if (lDblStrokesPerHour > 0) {
                    // Worked example: 1500 strokes at 600 strokes per hour gives 2.5; hours become
                    // 2, and minutes become (0.5 × 60) / 100 × 100 = 30 before truncation to int.
                    double lDblStkHrs = lDblNoOfStrokes / lDblStrokesPerHour;
                    int lIntHrs = (int) lDblStkHrs;
                    int lIntMinutes = (int) (((lDblStkHrs - lIntHrs) * 60) / 100 * 100);

                    // "%2d" pads to two characters with a space, which is then turned into a zero,
                    // so 5 minutes becomes "05"; the hours are not padded, giving "2:30" or
                    // "12:05".
                    String lStrEstPeriod = String.valueOf(lIntHrs) + ":" + String.format("%2d", lIntMinutes).replace(' ', '0');

                    Calendar c = Calendar.getInstance();
                    // Date and time texts are joined and must match "dd/MM/yyyy HH:mm" to parse;
                    // adding the run time rolls over midnight, so a 22:00 start plus 2:30 ends at
                    // 00:30 the next day.
                    String lBatchDateTime = txtBatchDate.getText().toString() + " " + txtBatchTime.getText().toString();
                    c.setTime(common.ConvertStringToDate(lBatchDateTime, "dd/MM/yyyy HH:mm"));

                    // manipulate date
                    c.add(Calendar.HOUR, lIntHrs);
                    c.add(Calendar.MINUTE, lIntMinutes);

                    // Formats with the same pattern it parsed with, so the completion time reads
                    // like the batch date and time.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String lStrEstimateCompletion = sdf.format(c.getTime());

                    txt_estmtdperiod.setText(lStrEstPeriod + " Hrs");
                    txt_estcompletion.setText(lStrEstimateCompletion);
                } else {
                    // A strokes-per-hour rate of zero or less gives placeholder text rather than a
                    // division by zero.
                    txt_estmtdperiod.setText("00:00 Hrs");
                    txt_estcompletion.setText("  /  /  ");
                }
                return;
            } else
                return;


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Called To Show Cancel Reason Popup
    private void showCancelReasonPopup() {
        try {
            // A fixed 500 by 450 pixel popup that is focusable, so the reason field can take
            // keyboard input; each call builds a new popup and replaces the stored reference.
            mPwCancelReason = new PopupWindow(layoutCancelReason, 500, 450, true);
            mPwCancelReason.showAtLocation(layoutCancelReason, Gravity.CENTER, 0, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the main menu and finishes this screen, rather than returning to
        // whichever screen opened it.
        startActivity(new Intent(BatchDetailsActivity.this, MainMenuActivity.class));
        finish();
    }


}
