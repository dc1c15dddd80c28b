/*
 * Drives the header bar and its popup menu under Robolectric, using the base class's login against
 * the local HTTP service in the service field. The menuItem helper opens the popup from the
 * feedback button, taps one entry inside it and calls idle(). The tests then read whichever
 * activity or toast came next. One test walks through home, close, help, profile, refresh and
 * logout in turn. The other saves a link on the settings screen and logs in again through it.
 */
package com.telmelia.mepl.pressshopplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;

import com.telmelia.mepl.pressshopplanning.CustomTextUtil.Help_Activity;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.SystemSession;
import com.telmelia.mepl.pressshopplanning.screens.login.LoginScreenActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;
import com.telmelia.mepl.pressshopplanning.screens.profile.ProfileActivity;
import com.telmelia.mepl.pressshopplanning.screens.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The header and its popup menu. */
public class HeaderMenuTest extends AppTest {

    @Test
    public void headerAndMenuGoHomeHelpProfileRefreshCloseAndLogout() throws Exception {
        MainMenuActivity menu = login("EMP001", "pass1234");
        assertEquals(context().getString(R.string.app_name), text(menu, R.id.txtHeading));
        // Home finishes the current main menu and starts a new one, so menu must be rebound
        // through next(menu) before the popup is used again.
        menu.findViewById(R.id.btnHome).performClick();
        assertTrue(menu.isFinishing());
        menu = (MainMenuActivity) next(menu);

        // Close only dismisses the popup, which is why the returned window is checked rather than
        // a new activity.
        PopupWindow popup = menuItem(menu, R.id.txt_menu_close);
        assertFalse(popup.isShowing());

        // After help and profile the same menu variable is reused without rebinding, unlike after
        // home and refresh.
        menuItem(menu, R.id.txt_menu_help);
        assertEquals("Help", text(next(menu), R.id.txtHeading));

        menuItem(menu, R.id.txt_menu_profile);
        Activity profile = next(menu);
        assertTrue(profile instanceof ProfileActivity);
        assertEquals("EMP001", text(profile, R.id.txt_Empecode));
        assertEquals("Ravi Kumar", text(profile, R.id.txt_EmpName));
        assertEquals("Production Planner", text(profile, R.id.txt_EmpDesgName));
        assertEquals("9700000001", text(profile, R.id.txt_EmpPersonalMobile));

        // Refresh finishes and restarts the main menu just as home does, so menu is rebound again.
        menuItem(menu, R.id.txt_menu_refresh);
        assertTrue(menu.isFinishing());
        menu = (MainMenuActivity) next(menu);

        menuItem(menu, R.id.txt_menu_logout);
        // The toast text is matched exactly as the app spells it.
        assertEquals("SucessFully Logout", ShadowToast.getTextOfLatestToast());
        assertTrue(next(menu) instanceof LoginScreenActivity);
    }

    @Test
    public void settingsSavesAnHttpLinkAndTheNextLoginReachesTheService() throws Exception {
        MainMenuActivity menu = login("EMP001", "pass1234");
        menuItem(menu, R.id.txt_menu_settings);
        SettingsActivity settings = (SettingsActivity) next(menu);
        // Each pair is an edit icon and the field it reveals; the loop checks that every icon
        // makes its field visible.
        int[][] fields = {{R.id.Img_ipaddress, R.id.edt_ipaddress}, {R.id.Img_api_name, R.id.edt_api_name},
                {R.id.Img_Handler, R.id.edt_Handler}};
        for (int[] field : fields) {
            settings.findViewById(field[0]).performClick();
            assertEquals(View.VISIBLE, settings.findViewById(field[1]).getVisibility());
        }
        type(settings, R.id.edt_ipaddress, "127.0.0.1:" + service.port());
        type(settings, R.id.edt_api_name, "PlanApi");
        type(settings, R.id.edt_Handler, "Plan");
        settings.findViewById(R.id.btnSave).performClick();

        assertEquals("http://127.0.0.1:" + service.port() + "/PlanApi/Plan.ashx",
                new SystemSession(context()).getData("websrevicelink"));
        assertTrue(next(settings) instanceof LoginScreenActivity);
        // A second login after the save must reach the running service through the newly stored
        // link.
        login("EMP001", "pass1234");
    }

    /**
     * Returns the popup so that callers can check whether the tapped entry dismissed it.
     */
    private static PopupWindow menuItem(Activity activity, int id) {
        activity.findViewById(R.id.btnFeedback).performClick();
        // The window is found through Robolectric's record of the latest popup on the application,
        // not through a reference held by the activity.
        PopupWindow popup = shadowOf((Application) context()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        idle();
        return popup;
    }
}
