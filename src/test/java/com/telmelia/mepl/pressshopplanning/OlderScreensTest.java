/*
 * Starts the older screens directly by intent after a login in @Before, instead of reaching them
 * through the main menu. Tests read adapters, tab spec shadows, dialogs and toasts to check what
 * each screen loaded from the local service. The shearing tests also check the stock rows the
 * service holds afterwards. Helpers at the end choose an entry in an auto-complete field, read its
 * adapter as strings and find a stock row by store and item.
 */
package com.telmelia.mepl.pressshopplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telmelia.mepl.pressshopplanning.CustomTextUtil.GlVars;
import com.telmelia.mepl.pressshopplanning.Ui.CreatBatch_Activity;
import com.telmelia.mepl.pressshopplanning.Ui.EditBatch;
import com.telmelia.mepl.pressshopplanning.Ui.PressLoadingList;
import com.telmelia.mepl.pressshopplanning.Ui.SettingsActivity;
import com.telmelia.mepl.pressshopplanning.Ui.SharingActivity;
import com.telmelia.mepl.pressshopplanning.Ui.Tab_Activity;
import com.telmelia.mepl.pressshopplanning.Ui.TestActivity;
import com.telmelia.mepl.pressshopplanning.Ui.UiTestActivity;
import com.telmelia.mepl.pressshopplanning.screens.batch_list.BatchListActivity;
import com.telmelia.mepl.pressshopplanning.screens.create_batch.CreateBatchActivity;
import com.telmelia.mepl.pressshopplanning.screens.login.LoginScreenActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The screens of the older version, started by intent. */
public class OlderScreensTest extends AppTest {

    @Before
    public void logIn() throws Exception {
        login("EMP001", "pass1234");
    }

    @Test
    public void tabsOfferCreateBatchAndMyBatchesWhichListsBatches() {
        // Robolectric's TabHost shadow looks tab specs up by tag, so Create Batch and My Batches
        // must match the tags the tab activity registers.
        TabHost tabs = start(Tab_Activity.class).getTabHost();
        Intent create = shadowOf(shadowOf(tabs).getSpecByTag("Create Batch")).getContentAsIntent();
        assertEquals(CreatBatch_Activity.class.getName(), create.getComponent().getClassName());
        TabHost.TabSpec myBatches = shadowOf(tabs).getSpecByTag("My Batches");
        assertEquals("My Batches", shadowOf(myBatches).getIndicatorLabel());
        Intent list = shadowOf(myBatches).getContentAsIntent();
        assertEquals("List", list.getStringExtra("ListFilter"));

        // The My Batches intent is reused to start the list, so the list receives the same
        // ListFilter extra the tab would pass.
        BatchListActivity batches = start(BatchListActivity.class, list);
        ExpandableListAdapter groups = ((ExpandableListView) batches.findViewById(R.id.lvBatches)).getExpandableListAdapter();
        // The service sorts schedule rows by machine name, then by batch number, so MP-200T-01 is
        // the second group.
        assertEquals(2, groups.getGroupCount());
        assertEquals("MP-200T-01", groups.getGroup(1));
    }

    @Test
    public void pressLoadingListOpensTheMachinePlan() throws Exception {
        PressLoadingList list = start(PressLoadingList.class,
                new Intent(context(), PressLoadingList.class).putExtra("ListFilter", "List"));
        ExpandableListView machines = list.findViewById(R.id.lvBatches);
        assertEquals(Arrays.asList("MP-100T-01", "MP-200T-01"), Arrays.asList(
                machines.getExpandableListAdapter().getGroup(0), machines.getExpandableListAdapter().getGroup(1)));
        // Position 1 is the second machine's flat position, because both groups start collapsed.
        machines.performItemClick(null, 1, 1);

        Activity report = next(list);
        assertEquals("MP-200T-01", text(report, R.id.mchn_name));
        ViewGroup rows = report.findViewById(R.id.lyt_frst);
        // The service's loading plan leaves out cancelled (06) and re-scheduled (07) batches and
        // orders the rest by start time, leaving four rows.
        assertEquals(4, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals("BRK-1001-250228-01", ((TextView) first.findViewById(R.id.txt_batchno)).getText().toString());
        // The end time is the start plus the estimated minutes. For example, 96 minutes after
        // 08:00 gives 09:36, and 96 splits into 1 hour and 36 minutes, the 36 shown here.
        assertEquals("28/02/2025 09:36", ((TextView) first.findViewById(R.id.txt_timeto)).getText().toString());
        assertEquals("36", ((TextView) first.findViewById(R.id.txt_EstimatedMin)).getText().toString());
        assertEquals("CVR-2002-250302-01", ((TextView) rows.getChildAt(3).findViewById(R.id.txt_batchno)).getText().toString());
    }

    @Test
    public void olderSettingsSaveAnHttpLinkAndOpenTheLogin() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.Img_ipaddress).performClick();
        settings.findViewById(R.id.Img_api_name).performClick();
        settings.findViewById(R.id.Img_Handler).performClick();
        type(settings, R.id.edt_ipaddress, "127.0.0.1:" + service.port());
        type(settings, R.id.edt_api_name, "PlanApi");
        type(settings, R.id.edt_Handler, "Plan");
        settings.findViewById(R.id.btnSave).performClick();
        // The older settings screen's result is read from the static GlVars.Api_Link.
        assertEquals("http://127.0.0.1:" + service.port() + "/PlanApi/Plan.ashx", GlVars.Api_Link);
        assertTrue(next(settings) instanceof LoginScreenActivity);
    }

    @Test
    public void shearingListsStoresAndBlanksChecksItsFieldsAndAddsAndRemovesItems() {
        SharingActivity shearing = start(SharingActivity.class);
        AutoCompleteTextView stores = shearing.findViewById(R.id.spn_IssueStores);
        AutoCompleteTextView blanks = shearing.findViewById(R.id.spn_ReadyBlankCode);
        // Each entry is a code and a description joined by a space. Only stores flagged IssueTo
        // are returned by the service.
        assertEquals(Arrays.asList("PA01 PRESS SHOP A STORE", "PB01 PRESS SHOP B STORE"), items(stores));
        assertEquals(Arrays.asList("BLK-BRK-1001 BLANK BRAKE BRACKET CR 2.0MM", "BLK-CVR-2002 BLANK COVER PLATE CR 1.2MM",
                "BLK-PLT-3003 BLANK MOUNTING PLATE HR 3.0MM"), items(blanks));
        // Adding with no blank chosen adds no row and flags the blank field.
        shearing.findViewById(R.id.btn_add_items).performClick();
        assertEquals(0, ((ListView) shearing.findViewById(R.id.EnterPays_atomPaysList)).getAdapter().getCount());
        assertEquals("Please Select Ready Blank Code", error(shearing, R.id.spn_ReadyBlankCode));

        View save = shearing.findViewById(R.id.btn_BatchCreate_Submit);
        // Each save flags the first empty field in the order store, blank, quantity. Filling that
        // field moves the error on to the next one.
        save.performClick();
        assertEquals("Please Select Issue to Store", error(shearing, R.id.spn_IssueStores));
        pick(shearing, R.id.spn_IssueStores, "PB01 PRESS SHOP B STORE");
        save.performClick();
        assertEquals("Please Select Ready Blank Code", error(shearing, R.id.spn_ReadyBlankCode));
        pick(shearing, R.id.spn_ReadyBlankCode, "BLK-PLT-3003 BLANK MOUNTING PLATE HR 3.0MM");
        save.performClick();
        assertEquals("Please Enter Quantity", error(shearing, R.id.edt_Quantity));

        shearing.findViewById(R.id.btn_packing).performClick();
        // The packing button opens a list of 12 choices. Picking index 1 sets the button text to
        // that entry, matched exactly with its spacing.
        assertEquals(12, shadowOf(latestAlert()).getItems().length);
        shadowOf(latestAlert()).clickOnItem(1);
        assertEquals("2)       200,", text(shearing, R.id.btn_packing));

        shearing.findViewById(R.id.btn_add_items).performClick();
        ListView rows = shearing.findViewById(R.id.EnterPays_atomPaysList);
        assertEquals(1, rows.getAdapter().getCount());
        // The row view is built straight from the adapter, and its remove button empties the list
        // again.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("BLK-PLT-3003 BLANK MOUNTING PLATE HR 3.0MM", ((TextView) row.findViewById(R.id.atomPay_name)).getText().toString());
        row.findViewById(R.id.atomPay_removePay).performClick();
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void shearingSaveMovesTheBlanksToTheChosenStore() throws Exception {
        SharingActivity shearing = start(SharingActivity.class);
        pick(shearing, R.id.spn_IssueStores, "PA01 PRESS SHOP A STORE");
        pick(shearing, R.id.spn_ReadyBlankCode, "BLK-CVR-2002 BLANK COVER PLATE CR 1.2MM");
        type(shearing, R.id.edt_Quantity, "120");
        shearing.findViewById(R.id.btn_BatchCreate_Submit).performClick();
        idle();

        // SH01 ends at 180 after 120 are moved, so it held 300 before. PA01 ends with exactly 120,
        // which also holds when the service has to create the PA01 row. The source store is SH01
        // even though only PA01 was picked on screen.
        assertEquals(180, stock("SH01", "BLK-CVR-2002").getInt("Qty"));
        assertEquals(120, stock("PA01", "BLK-CVR-2002").getInt("Qty"));
        assertEquals("Issued 120 of BLK-CVR-2002 from SH01 to PA01 Successfully...", ShadowToast.getTextOfLatestToast());
        assertTrue(next(shearing) instanceof MainMenuActivity);
    }

    @Test
    public void shearingSaveTellsWhenTheServiceIsDown() {
        SharingActivity shearing = start(SharingActivity.class);
        pick(shearing, R.id.spn_IssueStores, "PA01 PRESS SHOP A STORE");
        pick(shearing, R.id.spn_ReadyBlankCode, "BLK-CVR-2002 BLANK COVER PLATE CR 1.2MM");
        type(shearing, R.id.edt_Quantity, "120");
        // The server stops after the lists have loaded, so only the save fails and the
        // sending-data toast appears.
        service.stop();
        shearing.findViewById(R.id.btn_BatchCreate_Submit).performClick();
        idle();
        assertEquals("Problem In Sending Data To Server...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shearingTellsWhenItsStoresAndBlanksCannotLoad() {
        // The server is down before the screen starts, so both list loads fail and two toasts are
        // counted. reset clears the toasts left by the login.
        service.stop();
        ShadowToast.reset();
        start(SharingActivity.class);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Problem In Fetching Data From Server...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemDescriptionSuggestionsComeFromTheService() throws Exception {
        AutoCompleteTextView description = start(TestActivity.class).findViewById(R.id.autoComplete);
        description.requestFocus();
        // The service's Search matches case-insensitively by substring, so plate front finds both
        // descriptions.
        description.setText("plate front");
        // The answers arrive asynchronously, so the loop idles and sleeps up to 100 times for 50
        // ms, about five seconds, until the adapter has entries.
        for (int i = 0; i < 100 && description.getAdapter().getCount() == 0; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("COVER PLATE FRONT", "COVER PLATE FRONT DRAWN"), items(description));
    }

    @Test
    public void editBatchEditButtonShowsTheHiddenField() throws Exception {
        // EditBatch reads its batch as JSON from the JsnBatchDetails extra. A BatchNo alone is
        // enough for the edit buttons to work.
        EditBatch edit = start(EditBatch.class, new Intent(context(), EditBatch.class)
                .putExtra("JsnBatchDetails", new JSONObject().put("BatchNo", "BRK-1001-250301-01").toString()));
        assertEquals(View.GONE, edit.findViewById(R.id.spn_workstation).getVisibility());
        // The third edit button replaces the read-only workstation layout with the editable field.
        edit.findViewById(R.id.btn_Edit3).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.spn_workstation).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.lyt_workstationE).getVisibility());
    }

    @Test
    public void uiTestShowsItsLayout() {
        ViewGroup content = start(UiTestActivity.class).findViewById(android.R.id.content);
        assertEquals("Press Shop Planning", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void olderCreateBatchLoadsWorkstationsAndTheirParts() {
        workstationLoadsItsParts(start(CreatBatch_Activity.class));
    }

    @Test
    public void createBatchLoadsWorkstationsAndTheirParts() {
        workstationLoadsItsParts(start(CreateBatchActivity.class));
    }

    @Test
    public void createBatchScreensLoadWorkstationsWhenTheirTaskRunsAtOnce() {
        // Robolectric then runs AsyncTask work inline. The workstation lists are therefore filled
        // during start, and both screens must still work that way.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        workstationLoadsItsParts(start(CreatBatch_Activity.class));
        workstationLoadsItsParts(start(CreateBatchActivity.class));
    }

    @Test
    public void olderCreateBatchRescheduleFillsAndTellsWhenTheServiceIsDown() throws Exception {
        fillRescheduleAndLoseTheServiceOnSave(CreatBatch_Activity.class);
    }

    @Test
    public void createBatchRescheduleFillsAndTellsWhenTheServiceIsDown() throws Exception {
        fillRescheduleAndLoseTheServiceOnSave(CreateBatchActivity.class);
    }

    /**
     * The workstation list holds PRESS-A and PRESS-B. Picking PRESS-B narrows the part list to
     * PLT-3003, the one output item the service has for that store.
     */
    private static void workstationLoadsItsParts(Activity create) {
        AutoCompleteTextView workstation = create.findViewById(R.id.spn_workstation);
        assertEquals(Arrays.asList("PRESS-A", "PRESS-B"), items(workstation));
        pick(workstation, "PRESS-B");
        assertEquals(Arrays.asList("PLT-3003"), items((AutoCompleteTextView) create.findViewById(R.id.spn_partno)));
    }

    private static void pick(Activity activity, int id, String item) {
        AutoCompleteTextView view = activity.findViewById(id);
        // The field gets focus through the activity shadow before the base class pick chooses the
        // item.
        shadowOf(activity).setCurrentFocus(view);
        pick(view, item);
    }

    /**
     * Scans the service's live Stock rows for exact, case-sensitive store and item codes. It
     * returns null when none match, so calling getInt on the result then throws.
     */
    private JSONObject stock(String store, String item) throws Exception {
        for (int i = 0; i < service.table("Stock").length(); i++) {
            JSONObject row = service.table("Stock").getJSONObject(i);
            if (store.equals(row.getString("StoreCode")) && item.equals(row.getString("ItemCode"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Converts each adapter entry to its string form. A field without an adapter gives an empty
     * list.
     */
    private static List<String> items(AutoCompleteTextView view) {
        ListAdapter adapter = view.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }
}
