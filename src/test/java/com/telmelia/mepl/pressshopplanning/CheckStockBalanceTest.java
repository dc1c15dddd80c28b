/*
 * Checks the stock balance screen, where a workstation and a part are picked from their drop-downs
 * and submit shows the closing stock in an alert. The tests cover the order of validation, text
 * edited after a pick, a workstation with no parts, and the alerts shown when the service stops
 * while a list loads.
 */
package com.telmelia.mepl.pressshopplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.telmelia.mepl.pressshopplanning.screens.checkstockbalance.CheckStockBalanceActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Check stock balance. */
public class CheckStockBalanceTest extends AppTest {

    private CheckStockBalanceActivity open() throws Exception {
        return (CheckStockBalanceActivity) openTile(R.id.lyt_stock_status);
    }

    private static void choose(CheckStockBalanceActivity screen, int id, String item) {
        pick((AutoCompleteTextView) screen.findViewById(id), item);
    }

    private static void submit(CheckStockBalanceActivity screen) {
        screen.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    @Test
    public void submitShowsTheClosingStockOfThePickedPart() throws Exception {
        CheckStockBalanceActivity screen = open();
        choose(screen, R.id.act_workstation, "PRESS-A");
        choose(screen, R.id.act_part_no, "BRK-1001");
        submit(screen);
        assertEquals("Stock Balance Details", shadowOf(latestAlert()).getTitle().toString());
        // The seed data for BRK-1001 at PRESS-A gives a main quantity of 350.0 and an alternate
        // quantity of 665.0.
        assertEquals("Stock Balance as of now\n\nMain Quantity : 350.0\nAlt Quantity  : 665.0", alertMessage());
    }

    @Test
    public void submitNeedsAWorkstationAndAPartPickedFromItsList() throws Exception {
        CheckStockBalanceActivity screen = open();
        // The workstation is validated first; the part's error is checked only once a workstation
        // has been chosen.
        submit(screen);
        assertEquals(screen.getString(R.string.error_select_workstation), error(screen, R.id.act_workstation));

        choose(screen, R.id.act_workstation, "PRESS-A");
        submit(screen);
        assertEquals(screen.getString(R.string.error_select_part_no), error(screen, R.id.act_part_no));

        choose(screen, R.id.act_part_no, "BRK-1001");
        // Editing a picked value into text that is not in its list, BRK-100 or PRESS-, leaves
        // submit without a stock alert.
        type(screen, R.id.act_part_no, "BRK-100");
        submit(screen);
        assertFalse(latestAlert().isShowing());
        choose(screen, R.id.act_part_no, "BRK-1001");
        type(screen, R.id.act_workstation, "PRESS-");
        submit(screen);
        assertFalse(latestAlert().isShowing());

        choose(screen, R.id.act_part_no, "BRK-1001");
        // Changing the workstation clears the part, and a part that is typed rather than picked is
        // refused, even one the new workstation has.
        choose(screen, R.id.act_workstation, "PRESS-B");
        assertEquals("", text(screen, R.id.act_part_no));
        type(screen, R.id.act_part_no, "PLT-3003");
        submit(screen);
        assertEquals(screen.getString(R.string.error_select_part_no), error(screen, R.id.act_part_no));
        assertFalse(latestAlert().isShowing());
    }

    @Test
    public void aWorkstationWithoutPartsOpensNoPartList() throws Exception {
        // The workstation is added to the service's table before the screen opens, with ParentId
        // 10 to match GlVars.gIntPressShopParent and with no parts of its own.
        service.table("WorkStations").put(new JSONObject().put("WorkStation", "PRESS-C").put("ParentId", 10));
        CheckStockBalanceActivity screen = open();
        choose(screen, R.id.act_workstation, "PRESS-C");
        AutoCompleteTextView part = screen.findViewById(R.id.act_part_no);
        // The part field is touched as a user would touch it to open its list, and no popup
        // appears.
        part.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(part.isPopupShowing());
    }

    @Test
    public void workstationsOrPartsThatCannotLoadAreToldOf() throws Exception {
        CheckStockBalanceActivity screen = open();
        // The screen is opened first, and a second login gives a menu to reopen it from once the
        // service is down.
        MainMenuActivity menu = login("EMP001", "pass1234");
        service.stop();
        // Picking a workstation loads its parts from the service, which now fails with an alert.
        choose(screen, R.id.act_workstation, "PRESS-A");
        assertEquals("Failed to load parts", alertMessage());

        // Reopening the screen from the menu fails when it loads its workstations.
        menu.findViewById(R.id.lyt_stock_status).performClick();
        next(menu);
        assertEquals("Failed to load workstations", alertMessage());
    }
}
