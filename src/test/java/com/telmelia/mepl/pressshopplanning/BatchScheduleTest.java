/*
 * Exercises the batch entry screen in its three modes: a new entry opened from the menu tile, and
 * Edit and Reschedule opened with the intent the batch details screen sends. Each test fills the
 * form through its drop-downs and fields and submits it. It then checks the resulting row in the
 * service's Batches table, or that none was written when validation or a warning stopped the save.
 */
package com.telmelia.mepl.pressshopplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TimePicker;

import com.telmelia.mepl.pressshopplanning.screens.create_batch.BatchScheduleCreationActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The new schedule entry, its edit and its re-schedule. */
public class BatchScheduleTest extends AppTest {

    private BatchScheduleCreationActivity openNewEntry() throws Exception {
        return (BatchScheduleCreationActivity) openTile(R.id.lyt_NewBatch);
    }

    private static void pick(BatchScheduleCreationActivity form, int id, String item) {
        pick((AutoCompleteTextView) form.findViewById(id), item);
    }

    /** Types into a field the way a user leaves it: focus in, type, focus on. */
    private static void enter(BatchScheduleCreationActivity form, int id, String text, int nextId) {
        // Moving focus to nextId and idling lets whatever the form does when a field is left run
        // before the test reads the derived values.
        form.findViewById(id).requestFocus();
        type(form, id, text);
        form.findViewById(nextId).requestFocus();
        idle();
    }

    @Test
    public void newScheduleEntryWorksOutTheBatchAndSavesIt() throws Exception {
        BatchScheduleCreationActivity form = openNewEntry();
        // The date field starts on today, so the expected text is built at run time in the same
        // dd/MM/yyyy pattern.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(today, text(form, R.id.txt_DisplayDate));

        pick(form, R.id.spn_workstation, "PRESS-B");
        pick(form, R.id.spn_MachineFamily, "MECHANICAL PRESS");
        pick(form, R.id.spn_MachineName, "MP-100T-01");
        // Picking the part fills the operation, output item, input item and its description, and
        // tool from the seed data for PRESS-B's MP-100T-01.
        pick(form, R.id.spn_partno, "PLT-3003");
        assertEquals("10-FORM", text(form, R.id.spn_operation));
        assertEquals("FG-PLT-3003", text(form, R.id.txt_OutputItemCode));
        assertEquals("BLK-PLT-3003", text(form, R.id.spn_inputitemcode));
        assertEquals("BLANK MOUNTING PLATE HR 3.0MM", text(form, R.id.txt_InputDesc));
        assertEquals("T-PLT-3003-10", text(form, R.id.spn_ToolCode));
        // The expected batch number is the part number, then today's date as yyMMdd, then the
        // serial -01.
        String batchNo = "PLT-3003-" + new SimpleDateFormat("yyMMdd").format(new Date()) + "-01";
        assertEquals(batchNo, text(form, R.id.edt_Batchno));

        // The time button opens an AlertDialog whose view is a TimePicker, and its positive button
        // writes the set time, here 08:00, to the time field.
        form.findViewById(R.id.btn_SelectTime).performClick();
        AlertDialog timePicker = latestAlert();
        ((TimePicker) shadowOf(timePicker).getView()).setHour(8);
        ((TimePicker) shadowOf(timePicker).getView()).setMinute(0);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("08:00", text(form, R.id.txt_DisplayTime));
        // Leaving the quantity field with 500 derives 250.0 blanks, 500.0 strokes and 1:15 Hrs,
        // and a completion of 08:00 plus 1:15, which is 09:15 today.
        enter(form, R.id.edt_schldQtyManufactured, "500", R.id.edt_NoOfBlanksInput);
        assertEquals("250.0", text(form, R.id.txt_blankrequire));
        assertEquals("500.0", text(form, R.id.edt_NoOfStrokes));
        assertEquals("1:15 Hrs", text(form, R.id.txt_estmtdperiod));
        assertEquals(today + " 09:15", text(form, R.id.txt_estcompletion));
        assertEquals("600.0", text(form, R.id.txt_input_stock));

        type(form, R.id.edt_NoOfBlanksInput, "250");
        form.findViewById(R.id.btn_BatchCreate_Submit).performClick();
        idle();
        assertEquals("New Batch Created Successfully...", ShadowToast.getTextOfLatestToast());
        // The saved row holds the quantity as the text 500 and the status 01, which is
        // GlVars.BATCH_STATUS_NEW.
        JSONObject saved = row("Batches", "SchdBatchNo", batchNo);
        assertEquals("MP-100T-01", saved.getString("MachineCode"));
        assertEquals("500", saved.getString("SchdQty"));
        assertEquals("01", saved.getString("Status"));

        // New clears the form: the part becomes empty and the period resets to 00:00 Hrs.
        form.findViewById(R.id.btn_BatchCreate_New).performClick();
        assertEquals("", text(form, R.id.spn_partno));
        assertEquals("00:00 Hrs", text(form, R.id.txt_estmtdperiod));
    }

    @Test
    public void submitRefusesAnEmptyMandatoryField() throws Exception {
        BatchScheduleCreationActivity form = openNewEntry();
        // The Batches row count is taken first so the test can show that the refused submit wrote
        // nothing.
        int stored = service.table("Batches").length();
        form.findViewById(R.id.btn_BatchCreate_Submit).performClick();
        idle();
        assertEquals("Empty Not Allowed", error(form, R.id.spn_workstation));
        assertEquals(stored, service.table("Batches").length());
    }

    @Test
    public void aToolOutsideToolMaintenanceIsWarnedAboutThenSaved() throws Exception {
        BatchScheduleCreationActivity form = openNewEntry();
        pick(form, R.id.spn_workstation, "PRESS-A");
        pick(form, R.id.spn_MachineFamily, "MECHANICAL PRESS");
        pick(form, R.id.spn_MachineName, "MP-200T-02");
        pick(form, R.id.spn_partno, "CVR-2002");
        // For CVR-2002 on MP-200T-02 no operation is filled in, so the operation, input item and
        // tool are picked by hand.
        assertEquals("", text(form, R.id.spn_operation));
        pick(form, R.id.spn_operation, "20-TRIM & PIERCE");
        pick(form, R.id.spn_inputitemcode, "WIP-CVR-2002");
        pick(form, R.id.spn_ToolCode, "T-CVR-2002-20");
        enter(form, R.id.edt_schldQtyManufactured, "150", R.id.edt_NoOfBlanksInput);
        // Here 150 pieces give 300 strokes and a period of 1:00 Hrs.
        assertEquals("300.0", text(form, R.id.edt_NoOfStrokes));
        assertEquals("1:00 Hrs", text(form, R.id.txt_estmtdperiod));
        type(form, R.id.edt_NoOfBlanksInput, "150");
        String batchNo = text(form, R.id.edt_Batchno);

        form.findViewById(R.id.btn_BatchCreate_Submit).performClick();
        idle();
        // Submit first shows a warning titled with the tool code and saves nothing; only its
        // positive button writes the row.
        AlertDialog warning = latestAlert();
        assertEquals("T-CVR-2002-20", shadowOf(warning).getTitle().toString());
        assertNull(row("Batches", "SchdBatchNo", batchNo));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("FG-CVR-2002", row("Batches", "SchdBatchNo", batchNo).getString("OPItemCode"));
    }

    private Intent editIntent(String formMode, String batchNo) throws Exception {
        // A full login runs first, and then the base editIntent calls the service directly through
        // WSPSAPI to find the batch.
        login("EMP001", "pass1234");
        return editIntent(BatchScheduleCreationActivity.class, formMode, batchNo);
    }

    @Test
    public void editFillsTheFormFromTheBatchAndUpdatesIt() throws Exception {
        BatchScheduleCreationActivity form = start(BatchScheduleCreationActivity.class,
                editIntent("Edit", "BRK-1001-250301-01"));
        // Edit mode relabels submit as Update and fills the text fields from the batch JSON
        // carried in the intent.
        assertEquals("Update", text(form, R.id.btn_BatchCreate_Submit));
        assertEquals("PRESS-A", text(form, R.id.txt_workstation));
        assertEquals("10-BLANK & PIERCE", text(form, R.id.txt_operation));
        assertEquals("FG-BRK-1001", text(form, R.id.txt_OutputItemCode));
        assertEquals("MP-200T-01", text(form, R.id.txt_machine_name));
        assertEquals("BRK-1001-250301-01", text(form, R.id.edt_Batchno));
        assertEquals("2:00 Hrs", text(form, R.id.txt_estmtdperiod));
        assertEquals("01/03/2025 10:00", text(form, R.id.txt_estcompletion));

        // Raising the quantity to 750 recomputes the period to 3:00 Hrs before the update is sent.
        enter(form, R.id.edt_schldQtyManufactured, "750", R.id.edt_NoOfBlanksInput);
        assertEquals("3:00 Hrs", text(form, R.id.txt_estmtdperiod));
        form.findViewById(R.id.btn_BatchCreate_Submit).performClick();
        idle();
        assertEquals("Batch BRK-1001-250301-01 Updated Successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals("750", row("Batches", "SchdBatchNo", "BRK-1001-250301-01").getString("SchdQty"));
        // After the update the screen starts the main menu.
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rescheduleOfABatchAtTheSecondWorkstationFillsAndTellsWhenTheServiceIsDown() throws Exception {
        login("EMP001", "pass1234");
        // The shared helper uses the PRESS-B batch, so this checks the re-schedule form for the
        // second workstation and both service-down messages.
        fillRescheduleAndLoseTheServiceOnSave(BatchScheduleCreationActivity.class);
    }

    @Test
    public void rescheduleNeedsAReasonAndReplacesTheBatch() throws Exception {
        BatchScheduleCreationActivity form = start(BatchScheduleCreationActivity.class,
                editIntent("Reschedule", "BRK-1001-250301-01"));
        assertEquals("Re-Schedule", text(form, R.id.btn_BatchCreate_Submit));
        // Reschedule shows the change-reason field, and submit refuses to proceed while it is
        // empty.
        assertEquals(View.VISIBLE, form.findViewById(R.id.edt_ChngReason).getVisibility());
        form.findViewById(R.id.btn_BatchCreate_Submit).performClick();
        idle();
        assertEquals("Empty Not Allowed", error(form, R.id.edt_ChngReason));

        type(form, R.id.edt_ChngReason, "Press down for maintenance");
        form.findViewById(R.id.btn_BatchCreate_Submit).performClick();
        idle();
        // Re-scheduling marks the old batch 07 and stores a new batch with serial -02, status 01
        // and the reason given.
        assertEquals("07", row("Batches", "SchdBatchNo", "BRK-1001-250301-01").getString("Status"));
        JSONObject renewed = row("Batches", "SchdBatchNo", "BRK-1001-250301-02");
        assertNotNull(renewed);
        assertEquals("01", renewed.getString("Status"));
        assertEquals("Press down for maintenance", renewed.getString("ChngReason"));
    }
}
