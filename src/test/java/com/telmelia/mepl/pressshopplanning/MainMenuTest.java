/*
 * Logs in as two users with different module rights and checks what the main menu shows and which
 * tiles open. A tile the user has the right for starts its screen, which is read back from
 * Robolectric's record of the next started activity. A tile without the right shows the no-rights
 * alert and starts nothing.
 */
package com.telmelia.mepl.pressshopplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.telmelia.mepl.pressshopplanning.screens.batch_list.BatchListActivity;
import com.telmelia.mepl.pressshopplanning.screens.create_batch.BatchScheduleCreationActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import org.junit.Test;

/** The main menu shows the user and opens the tiles the user's rights allow. */
public class MainMenuTest extends AppTest {

    @Test
    public void mainMenuShowsTheUserAndOpensAllowedTiles() throws Exception {
        MainMenuActivity menu = login("EMP001", "pass1234");
        // Name, designation and site come from the logged-in employee's data returned by the
        // service.
        assertEquals("Ravi Kumar", text(menu, R.id.textview_user_name));
        assertEquals("Production Planner", text(menu, R.id.textview_user_designation));
        assertEquals("MEPL1", text(menu, R.id.textview_user_site));
        assertEquals("Version 1.0", text(menu, R.id.textview_app_version));

        menu.findViewById(R.id.lyt_NewBatch).performClick();
        assertEquals(BatchScheduleCreationActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tilesWithoutTheRightShowTheNoRightsDialog() throws Exception {
        // EMP002 lacks the new-batch right. It may still open batch status, which starts
        // BatchListActivity with ListFilter set to List.
        MainMenuActivity menu = login("EMP002", "pass5678");
        menu.findViewById(R.id.lyt_NewBatch).performClick();
        assertEquals(menu.getString(R.string.error_no_rights), alertMessage());
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.findViewById(R.id.lyt_BatchStatus).performClick();
        Intent list = shadowOf(menu).getNextStartedActivity();
        assertEquals(BatchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("List", list.getStringExtra("ListFilter"));
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        MainMenuActivity menu = login("EMP001", "pass1234");
        // Back shows the exit confirmation string, and its positive button finishes the menu.
        menu.onBackPressed();
        assertEquals(menu.getString(R.string.exit_confirmation_message), alertMessage());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(menu.isFinishing());
    }
}
