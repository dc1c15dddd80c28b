/*
 * Drives the batch status and cancel screens from their main menu tiles and checks them against
 * the rows the service stores. Helpers read the expandable list as machine-to-batches text, follow
 * a tap on a batch into its details screen, and open the cancel-reason popup there. The tests then
 * change or read the service's Batches rows through row() to set up a refusal or to confirm what a
 * cancel wrote.
 */
package com.telmelia.mepl.pressshopplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmelia.mepl.pressshopplanning.screens.batch_details.BatchDetailsActivity;
import com.telmelia.mepl.pressshopplanning.screens.batch_list.BatchListActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Batch status and cancelling a batch. */
public class BatchListTest extends AppTest {

    private BatchListActivity open(int tile) throws Exception {
        return (BatchListActivity) openTile(tile);
    }

    private static ExpandableListView batches(Activity list) {
        return (ExpandableListView) list.findViewById(R.id.lvBatches);
    }

    /**
     * Walks the adapter group by group into an insertion-ordered map, so toString keeps the
     * on-screen order. For example, one machine with two batches gives
     * {MP-200T-01=[BRK-1001-250301-01, CVR-2002-250302-01]}.
     */
    private static String shown(Activity list) {
        ExpandableListAdapter adapter = batches(list).getExpandableListAdapter();
        Map<Object, List<Object>> groups = new LinkedHashMap<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<Object> children = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                children.add(adapter.getChild(g, c));
            }
            groups.put(adapter.getGroup(g), children);
        }
        return groups.toString();
    }

    private static int icon(Activity list, int group, int child) {
        ExpandableListView view = batches(list);
        // Builds a fresh child row from the adapter instead of reading a visible one, so the group
        // need not be expanded. The drawable's source resource id is the value the tests compare.
        View row = view.getExpandableListAdapter().getChildView(group, child, false, null, view);
        return shadowOf(((ImageView) row.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId();
    }

    private static void search(BatchListActivity list, String text) throws InterruptedException {
        String before = shown(list);
        // Focus is set before typing, as when a user types into the search field.
        shadowOf(list).setCurrentFocus(list.findViewById(R.id.et_search));
        type(list, R.id.et_search, text);
        // Polls for at most 500 rounds of idle plus a 10 ms sleep, about five seconds, and stops
        // once the shown list differs from before. The sleep gives a filter working off the main
        // looper time to post its result. A search that leaves the list unchanged always waits the
        // full time.
        for (int i = 0; i < 500 && shown(list).equals(before); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    private static BatchDetailsActivity openBatch(BatchListActivity list, int group, int child) throws Exception {
        ExpandableListView view = batches(list);
        // The first click expands the group so its children get flat positions.
        view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        idle();
        int flat = view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // getChildAt takes an index among the visible rows, hence the first visible position is
        // subtracted from the flat position.
        view.performItemClick(view.getChildAt(flat - view.getFirstVisiblePosition()), flat, child);
        idle();
        return (BatchDetailsActivity) next(list);
    }

    private static PopupWindow cancelReasonPopup(BatchDetailsActivity details) {
        details.findViewById(R.id.btn_BatchEdit).performClick();
        idle();
        PopupWindow popup = shadowOf(details.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void batchStatusGroupsBatchesByMachineAndTheSearchedOneOpensItsDetails() throws Exception {
        BatchListActivity list = open(R.id.lyt_BatchStatus);
        assertEquals("{MP-100T-01=[PLT-3003-250301-01], MP-200T-01=[BRK-1001-250301-01, CVR-2002-250302-01]}", shown(list));
        // The status tile lists batches of every status: the PLT batch under MP-100T-01 shows the
        // cancelled icon, and the second MP-200T-01 batch shows the new-batch icon.
        assertEquals(R.drawable.batch_canceled, icon(list, 0, 0));
        assertEquals(R.drawable.new_batch, icon(list, 1, 1));

        // Lowercase cvr still finds CVR-2002-250302-01, so the search ignores case; clearing it
        // restores both machines.
        search(list, "cvr");
        assertEquals("{MP-200T-01=[CVR-2002-250302-01]}", shown(list));
        search(list, "");
        assertEquals("{MP-100T-01=[PLT-3003-250301-01], MP-200T-01=[BRK-1001-250301-01, CVR-2002-250302-01]}", shown(list));
        search(list, "cvr");
        // With the filter on, group 0 child 0 is the CVR batch, not the first batch of the full
        // list.
        BatchDetailsActivity details = openBatch(list, 0, 0);
        assertEquals("CVR-2002-250302-01|02/03/2025|08:00|PRESS-A|CVR-2002|FG-CVR-2002|COVER PLATE FRONT|20-TRIM & PIERCE|"
                        + "MECHANICAL PRESS|MP-200T-01|250|WIP-CVR-2002|COVER PLATE FRONT DRAWN|250|T-CVR-2002-20|500|01|New|"
                        + "1:40 Hrs|02/03/2025 09:40|",
                texts(details, R.id.edt_Batchno, R.id.txt_date, R.id.txt_time, R.id.txt_workstation, R.id.txt_partno,
                        R.id.txt_OutputItemCode, R.id.txt_OutputItemDesc, R.id.txt_operation, R.id.txt_machine_family,
                        R.id.txt_machine_name, R.id.edt_schldQtyManufactured, R.id.txt_inputitem_code, R.id.txt_InputDesc,
                        R.id.edt_NoOfBlanksInput, R.id.txt_tool_code, R.id.edt_NoOfStrokes, R.id.edt_BatchStatusCode,
                        R.id.edt_BatchStatus, R.id.txt_estmtdperiod, R.id.txt_estcompletion));
        // Opened from the status list, the details screen hides the cancel button.
        assertEquals(View.GONE, details.findViewById(R.id.btn_BatchEdit).getVisibility());
    }

    @Test
    public void cancelScheduleCancelsANewBatchAndReturnsToTheMenu() throws Exception {
        BatchListActivity list = open(R.id.lyt_BatchCancel);
        // The cancel tile lists only the two MP-200T-01 batches and leaves out the PLT batch that
        // the status list shows as cancelled.
        assertEquals("{MP-200T-01=[BRK-1001-250301-01, CVR-2002-250302-01]}", shown(list));
        BatchDetailsActivity details = openBatch(list, 0, 0);
        assertEquals("Cancel Schedule", text(details, R.id.btn_BatchEdit));

        PopupWindow popup = cancelReasonPopup(details);
        ((TextView) popup.getContentView().findViewById(R.id.edt_CancelReason)).setText("Coil not available");
        popup.getContentView().findViewById(R.id.btn_CancelReasonSubmit).performClick();
        idle();
        // 06 is GlVars.BATCH_STATUS_CANCELLED, and the reason typed in the popup is stored in
        // ChngReason.
        assertEquals("06", row("Batches", "SchdBatchNo", "BRK-1001-250301-01").getString("Status"));
        assertEquals("Coil not available", row("Batches", "SchdBatchNo", "BRK-1001-250301-01").getString("ChngReason"));
        assertEquals("Batch BRK-1001-250301-01 Cancelled Successfully...", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        assertTrue(next(details) instanceof MainMenuActivity);
    }

    @Test
    public void aCancelTheServiceRefusesShowsItsReason() throws Exception {
        BatchDetailsActivity details = openBatch(open(R.id.lyt_BatchCancel), 0, 1);
        PopupWindow popup = cancelReasonPopup(details);
        // The stored status is changed to 03 after the details are opened, so the screen still
        // offers the cancel while the service now sees a batch that is not new.
        row("Batches", "SchdBatchNo", "CVR-2002-250302-01").put("Status", "03");
        ((TextView) popup.getContentView().findViewById(R.id.edt_CancelReason)).setText("Coil not available");
        popup.getContentView().findViewById(R.id.btn_CancelReasonSubmit).performClick();
        idle();
        // The service's reason appears as an alert; the popup closes, but the screen stays and
        // starts no activity.
        assertEquals("Batch CVR-2002-250302-01 is Running: only new batches can be cancelled", alertMessage());
        assertFalse(popup.isShowing());
        assertNull(shadowOf(details).getNextStartedActivity());

        popup = cancelReasonPopup(details);
        ((TextView) popup.getContentView().findViewById(R.id.edt_CancelReason)).setText("Coil not available");
        // Stopping the service before the tap makes the cancel request fail, and that failure is
        // reported as a send problem.
        service.stop();
        popup.getContentView().findViewById(R.id.btn_CancelReasonSubmit).performClick();
        idle();
        assertEquals("Problem In Sending Data To Server...", alertMessage());
    }

    @Test
    public void cancelWithoutAReasonAsksForOne() throws Exception {
        BatchDetailsActivity details = openBatch(open(R.id.lyt_BatchCancel), 0, 1);
        PopupWindow popup = cancelReasonPopup(details);
        // With the reason left empty the submit is refused before anything is sent: the stored
        // status stays 01 and the popup stays open.
        popup.getContentView().findViewById(R.id.btn_CancelReasonSubmit).performClick();
        idle();
        assertEquals("Enter Cancellation Reason...", alertMessage());
        assertEquals("01", row("Batches", "SchdBatchNo", "CVR-2002-250302-01").getString("Status"));
        assertTrue(popup.isShowing());
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
