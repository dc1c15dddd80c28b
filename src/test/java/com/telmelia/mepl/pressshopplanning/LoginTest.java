/*
 * Covers the login screen against the local service. It tests the first-run link dialog, a good
 * login, the remembered site and user, the field checks, refusals from the service and the back
 * prompt. Each test starts LoginScreenActivity or uses the base class's login helper. It then
 * reads field errors, toasts, alert text or Robolectric's record of the next started activity.
 */
package com.telmelia.mepl.pressshopplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.telmelia.mepl.pressshopplanning.CustomTextUtil.SystemSession;
import com.telmelia.mepl.pressshopplanning.screens.login.LoginScreenActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The service link and the login. */
public class LoginTest extends AppTest {

    @Test
    public void mySettingSavesTheServiceLinkAndTheLoginThenReachesIt() throws Exception {
        SystemSession session = new SystemSession(context());
        // With the stored link blank, the screen shows the my-setting entry. After a successful
        // save the entry turns GONE.
        session.addData("websrevicelink", "");
        LoginScreenActivity login = start(LoginScreenActivity.class);
        View mySetting = login.findViewById(R.id.txt_mySetting);
        assertEquals(View.VISIBLE, mySetting.getVisibility());

        mySetting.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving reports the first empty field only. The IP field is flagged first, and once it is
        // filled the API name is flagged next.
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter IP Address", ((TextView) dialog.findViewById(R.id.edt_ipaddress)).getError());
        ((TextView) dialog.findViewById(R.id.edt_ipaddress)).setText("127.0.0.1:" + service.port());
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter API Name", ((TextView) dialog.findViewById(R.id.edt_api_name)).getError());
        ((TextView) dialog.findViewById(R.id.edt_api_name)).setText("PressShopApi");
        ((TextView) dialog.findViewById(R.id.edt_Handler)).setText("PressShop");
        // The API name and handler must be PressShopApi and PressShop, because the saved link is
        // compared with service.link(), which ends in /PressShopApi/PressShop.ashx.
        dialog.findViewById(R.id.btnSave).performClick();

        assertEquals(service.link(), session.getData("websrevicelink"));
        assertTrue(!dialog.isShowing());
        assertEquals(View.GONE, mySetting.getVisibility());
        login("EMP001", "pass1234");
    }

    @Test
    public void loginOpensTheMainMenuWithAWelcome() throws Exception {
        MainMenuActivity menu = login("EMP001", "pass1234");
        // The welcome is read from the latest toast, so it must be the last toast shown by the
        // time login returns.
        assertEquals("WELCOME TO PRESS SHOP PLANNING APPLICATION", ShadowToast.getTextOfLatestToast());
        assertEquals("MEPL1", text(menu, R.id.textview_user_site));
    }

    @Test
    public void theNextLoginOffersTheLastSiteAndUserOnAndroid7AndLater() throws Exception {
        // Setting targetSdkVersion to 24 before the login sends the app down its Android 7 and
        // later branch. Under that branch the next login screen is refilled with the site and
        // employee codes used before.
        context().getApplicationInfo().targetSdkVersion = 24;
        login("EMP001", "pass1234");
        LoginScreenActivity again = start(LoginScreenActivity.class);
        assertEquals("MEPL1", text(again, R.id.edt_SiteCode));
        assertEquals("EMP001", text(again, R.id.edt_EmpCode));
    }

    @Test
    public void loginChecksTheFieldsBeforeAskingTheService() {
        LoginScreenActivity login = start(LoginScreenActivity.class);
        // Each value is non-empty, yet all three fail the screen's checks. Every field gets its
        // own error, and no activity starts.
        submitLogin(login, "MEPL", "EMP01", "pass1234pass1234");
        assertEquals("Enter Site Code", error(login, R.id.edt_SiteCode));
        assertEquals("Enter Employee Code", error(login, R.id.edt_EmpCode));
        assertEquals("Enter Password", error(login, R.id.edt_Password));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refusedLoginShowsTheServiceReason() {
        LoginScreenActivity login = start(LoginScreenActivity.class);
        // A wrong password passes the site lookup but fails the user check. The service's reason
        // appears under a Login Failed title.
        submitLogin(login, "MEPL1", "EMP001", "wrongpass");
        assertEquals("Login Failed", shadowOf(latestAlert()).getTitle().toString());
        assertEquals("Invalid User Code or Password", alertMessage());

        // An unknown site fails at the site lookup, whose message carries the code typed. The
        // screen still starts nothing.
        submitLogin(login, "XXXX9", "EMP001", "pass1234");
        assertEquals("Invalid Site Code XXXX9", alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() {
        LoginScreenActivity login = start(LoginScreenActivity.class);
        // The negative button of the exit prompt leaves the screen open. A second back press
        // followed by the positive button finishes it.
        login.onBackPressed();
        AlertDialog ask = latestAlert();
        assertEquals("Are you sure you want to leave the application?", alertMessage());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(!login.isFinishing());
        login.onBackPressed();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(login.isFinishing());
    }
}
