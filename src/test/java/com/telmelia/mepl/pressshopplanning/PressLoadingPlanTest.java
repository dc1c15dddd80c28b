/*
 * Opens the press loading plan from its main-menu tile, picks a machine group and checks the
 * report screen it starts, row by row. The report helper finds the named group and clicks it at
 * its flat position. The row helper joins a row's batch number, start, end and status image
 * resource id into one string, so each assertion covers a whole row. A last test stops the service
 * and checks that both report screens show the fetch-failure toast.
 */
package com.telmelia.mepl.pressshopplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelia.mepl.pressshopplanning.Ui.PreshhShopReport_Activity;
import com.telmelia.mepl.pressshopplanning.screens.press_loading_plan.PressLoadingPlanActivity;
import com.telmelia.mepl.pressshopplanning.screens.press_report.PressShopReportActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The press loading plan. */
public class PressLoadingPlanTest extends AppTest {

    private PressLoadingPlanActivity open() throws Exception {
        return (PressLoadingPlanActivity) openTile(R.id.lyt_planreport);
    }

    private static PressShopReportActivity report(PressLoadingPlanActivity plan, String machine) throws Exception {
        ExpandableListView machines = (ExpandableListView) plan.findViewById(R.id.lvBatches);
        ExpandableListAdapter adapter = machines.getExpandableListAdapter();
        int group = 0;
        // The name must be one of the groups, because the loop has no other exit.
        while (!machine.equals(adapter.getGroup(group))) {
            group++;
        }
        // The group's packed position is converted to a flat list position, so the click lands on
        // the group's row however the groups are expanded.
        machines.performItemClick(null, machines.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        idle();
        return (PressShopReportActivity) next(plan);
    }

    private static String row(View row) {
        // getCreatedFromResId gives the drawable resource the image was set from, so the status
        // icon is compared by resource id.
        return ((TextView) row.findViewById(R.id.txt_batchno)).getText() + " " + ((TextView) row.findViewById(R.id.txt_timefrom)).getText()
                + " - " + ((TextView) row.findViewById(R.id.txt_timeto)).getText() + " "
                + shadowOf(((ImageView) row.findViewById(R.id.ImgBatchStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aMachineOpensItsLoadingPlanOneRowPerBatch() throws Exception {
        PressLoadingPlanActivity plan = open();
        ExpandableListAdapter machines = ((ExpandableListView) plan.findViewById(R.id.lvBatches)).getExpandableListAdapter();
        assertEquals(2, machines.getGroupCount());
        assertEquals("MP-100T-01 MP-200T-01", machines.getGroup(0) + " " + machines.getGroup(1));

        PressShopReportActivity report = report(plan, "MP-200T-01");
        assertEquals("MP-200T-01", text(report, R.id.mchn_name));
        ViewGroup rows = (ViewGroup) report.findViewById(R.id.lyt_frst);
        // Rows follow start time, and each end is the start plus strokes over strokes-per-hour
        // times 60. For example, 08:00 to 10:00 is 120 minutes and 14:00 to 15:30 is 90.
        assertEquals(4, rows.getChildCount());
        assertEquals("BRK-1001-250228-01 28/02/2025 08:00 - 28/02/2025 09:36 " + R.drawable.batch_completed_successfully, row(rows.getChildAt(0)));
        assertEquals("BRK-1001-250301-01 01/03/2025 08:00 - 01/03/2025 10:00 " + R.drawable.new_batch, row(rows.getChildAt(1)));
        assertEquals("CVR-2002-250301-01 01/03/2025 14:00 - 01/03/2025 15:30 " + R.drawable.running_batch, row(rows.getChildAt(2)));
        assertEquals("CVR-2002-250302-01 02/03/2025 08:00 - 02/03/2025 09:40 " + R.drawable.new_batch, row(rows.getChildAt(3)));
    }

    @Test
    public void aMachineWithoutAPlanGetsTheNoPlanToast() throws Exception {
        // MP-100T-01 has no planned batches, so the report stays empty.
        PressShopReportActivity report = report(open(), "MP-100T-01");
        assertEquals(0, ((ViewGroup) report.findViewById(R.id.lyt_frst)).getChildCount());
        // The toast uses a custom layout, so its text is read from the txt_toast view in that
        // layout.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("No batch is planned for this machine", ((TextView) toast.findViewById(R.id.txt_toast)).getText().toString());
    }

    @Test
    public void bothReportsTellWhenTheServiceIsDown() {
        service.stop();
        // Both report screens get the same MachineCode extra. The reset before each one means
        // showedToast sees only that screen's toasts.
        for (Class<? extends Activity> report : Arrays.asList(PressShopReportActivity.class, PreshhShopReport_Activity.class)) {
            ShadowToast.reset();
            start(report, new Intent(context(), report).putExtra("MachineCode", "MP-200T-01"));
            assertTrue(ShadowToast.showedToast("Problem In Fetching Data From Server..."));
        }
    }
}
