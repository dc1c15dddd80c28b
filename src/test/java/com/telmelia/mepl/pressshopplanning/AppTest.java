package com.telmelia.mepl.pressshopplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telmelia.mepl.pressshopplanning.Apis.WSPSAPI;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.SystemSession;
import com.telmelia.mepl.pressshopplanning.screens.login.LoginScreenActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.PressShopService;

/**
 * Runs the app on Robolectric against the web service stand-in, the way a user does: the stand-in's
 * address is the app's saved service link, and the screens are opened by the intents the app sends.
 * AsyncTasks run their background part on the main looper after the work in hand, so idle() steps
 * through a screen's tasks in the order the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PressShopService service;

    @Before
    public void startService() {
        service = PressShopService.start();
        // Background parts of AsyncTasks are posted to the main looper, so they run only when
        // idle() is called.
        ShadowPausedAsyncTask.overrideExecutor(r -> new Handler(Looper.getMainLooper()).post(r));
        // Uses the same key LoginScreenActivity reads, so the settings dialog is skipped and calls
        // go to the stub service.
        new SystemSession(context()).addData("websrevicelink", service.link());
    }

    @After
    public void stopService() {
        service.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() drives create, start and resume. idle() then runs the tasks posted during them.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(context(), cls));
    }

    /** Opens the activity that {@code from} started last, with its intent. */
    protected static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so a second call checks the
        // activity started before it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Logs in on the launcher screen with the seed site and opens the main menu it starts. */
    protected static MainMenuActivity login(String user, String password) throws Exception {
        LoginScreenActivity login = start(LoginScreenActivity.class);
        // "MEPL1" is five characters, which the site-code check requires.
        submitLogin(login, "MEPL1", user, password);
        return (MainMenuActivity) next(login);
    }

    /** Types the codes into the login screen and taps Login. */
    protected static void submitLogin(LoginScreenActivity login, String site, String user, String password) {
        type(login, R.id.edt_SiteCode, site);
        type(login, R.id.edt_EmpCode, user);
        type(login, R.id.edt_Password, password);
        login.findViewById(R.id.btn_Login_Submit).performClick();
        idle();
    }

    /** Logs in with every right and opens the screen of a main menu tile. */
    protected static Activity openTile(int tile) throws Exception {
        // Both codes are within the 6 to 14 character range the login screen checks.
        MainMenuActivity menu = login("EMP001", "pass1234");
        menu.findViewById(tile).performClick();
        return next(menu);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** Picks an item from the control's drop-down as a user taps it. */
    protected static void pick(AutoCompleteTextView view, String item) {
        // Focus and showDropDown come before reading the adapter. Items are compared as the filter
        // turns them into text.
        view.requestFocus();
        view.showDropDown();
        idle();
        ListAdapter adapter = view.getAdapter();
        List<String> items = new ArrayList<>();
        // A null adapter gives an empty list, so the pick fails with that list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(((Filterable) adapter).getFilter().convertResultToString(adapter.getItem(i)).toString());
        }
        int position = items.indexOf(item);
        if (position < 0) {
            fail(item + " is not among " + items);
        }
        // Clicks the latest list popup of the application, which is the one just shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(position);
        idle();
    }

    /** The intent BatchDetailsActivity sends to edit or re-schedule a listed new batch, addressed to {@code screen}. */
    protected static Intent editIntent(Class<?> screen, String formMode, String batchNo) throws Exception {
        // Reads the list the same way as the batch details screen and passes the matching row on
        // as JSON text.
        JSONArray batches = WSPSAPI.Instance().GetData("GetScheduleDetails",
                new String[]{"pStrScheduleFilter", "pStrPSOrAssy"}, new Object[]{"'01'", "P"}).getJSONArray("Data");
        for (int i = 0; i < batches.length(); i++) {
            if (batches.getJSONObject(i).getString("BatchNo").equals(batchNo)) {
                return new Intent(context(), screen)
                        .putExtra("FormMode", formMode)
                        .putExtra("JsnBatchDetails", batches.getJSONObject(i).toString());
            }
        }
        throw new AssertionError(batchNo + " is not listed");
    }

    /**
     * Opens the PRESS-B batch PLT-3003-250301-01 in a batch screen's re-schedule form, checks the
     * form filled from it, then saves while the service goes down and submits once more without it.
     */
    protected void fillRescheduleAndLoseTheServiceOnSave(Class<? extends Activity> screen) throws Exception {
        // The batch is set to status "01" first so it is listed under the '01' filter that
        // editIntent uses.
        row("Batches", "SchdBatchNo", "PLT-3003-250301-01").put("Status", "01");
        Activity form = start(screen, editIntent(screen, "Reschedule", "PLT-3003-250301-01"));
        // Each field is followed by '|', including the last.
        assertEquals("PRESS-B|10-FORM|FG-PLT-3003|MP-100T-01|T-PLT-3003-10|PLT-3003-250301-01|1:30 Hrs|",
                texts(form, R.id.txt_workstation, R.id.txt_operation, R.id.txt_OutputItemCode, R.id.txt_machine_name,
                        R.id.txt_tool_code, R.id.edt_Batchno, R.id.txt_estmtdperiod));
        type(form, R.id.edt_ChngReason, "Press down for maintenance");
        form.findViewById(R.id.btn_BatchCreate_Submit).performClick();
        // The service stops after the click but before idle(), so the save posted by the click
        // fails.
        service.stop();
        idle();
        assertEquals("Problem In Sending Data To Server...", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the form filled.
        assertEquals("PLT-3003-250301-01", text(form, R.id.edt_Batchno));
        form.findViewById(R.id.btn_BatchCreate_Submit).performClick();
        idle();
        assertEquals("Problem In Fetching Data From Server...", alertMessage());
    }

    protected static String texts(Activity activity, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(text(activity, id)).append('|');
        }
        return all.toString();
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static String alertMessage() {
        return shadowOf(latestAlert()).getMessage().toString();
    }

    /** The stand-in's stored row of {@code table} whose {@code key} is {@code value}, or null. */
    protected JSONObject row(String table, String key, String value) throws Exception {
        JSONArray rows = service.table(table);
        for (int i = 0; i < rows.length(); i++) {
            // optString gives "" for a missing key, so rows without the key never match. The first
            // match wins.
            if (value.equals(rows.getJSONObject(i).optString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }
}
