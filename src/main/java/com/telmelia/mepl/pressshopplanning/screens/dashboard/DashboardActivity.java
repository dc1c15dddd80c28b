/*
 * Serves as the common base for screens: it builds a header from a stub, shows a feedback popup
 * menu whose handlers navigate, log out or reload, and offers helpers for alerts, progress
 * dialogs, date/time pickers and form validation. Validation and view lookup inflate a detached
 * copy of a layout to walk its container tree, while value reads, error marks and writes go
 * through findViewById on the live screen, so both must use the same ids. The popup window is
 * created by btnFeedbackClick and every menu handler dismisses it, so those handlers rely on the
 * popup having been opened first. Each date/time picker carries its target view id, and one shared
 * listener writes the chosen value back and then calls an overridable hook.
 */
package com.telmelia.mepl.pressshopplanning.screens.dashboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelia.mepl.pressshopplanning.Commons.Commons;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.CustomButton;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.CustomEditText;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.CustomText;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.DateTimeHelper;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.Help_Activity;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.LoginInfo;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.SystemSession;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.cCtrlAutoTextView;
import com.telmelia.mepl.pressshopplanning.CustomTextUtil.cCtrlDateTimePicker;
import com.telmelia.mepl.pressshopplanning.R;
import com.telmelia.mepl.pressshopplanning.screens.login.LoginScreenActivity;
import com.telmelia.mepl.pressshopplanning.screens.main_menu.MainMenuActivity;
import com.telmelia.mepl.pressshopplanning.screens.profile.ProfileActivity;
import com.telmelia.mepl.pressshopplanning.screens.settings.SettingsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Abstract, so each screen subclasses it; subclasses must let this onCreate run through
 * super.onCreate before any popup or logout handler, because it creates the inflater, the reused
 * popup content view and the session.
 */
public abstract class DashboardActivity extends AppCompatActivity {

    /**
     * Replaced on each btnFeedbackClick and null until the first one; every clickX handler calls
     * dismiss on it.
     */
    private PopupWindow pw;
    private LayoutInflater inflater;
    private Commons common;
    /**
     * Inflated once in onCreate and reused as the content of every new popup window.
     */
    private View popupView;
    private ImageView img;
  /**
   * Used by clickOne to blank the stored credentials on logout.
   */
  private SystemSession session;
    public String gStrDateTimePickerValue = "";
    /**
     * Holds only the most recent dialog from showProgressDialog; closeProgressDialog sets it back
     * to null, so a second close does nothing.
     */
    public ProgressDialog barProgressDialog;
    Handler updateBarHandler;
    String ScrnTabCall;
    String lStrApiLink;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent and attachToRoot false, so the view is free to become a popup's
        // content later.
        popupView = inflater.inflate(R.layout.menu_layout, null, false);
        updateBarHandler =new Handler();
        session = new SystemSession(this);
    }

    /**
     * Call after setContentView with a layout that contains the vsHeader stub: inflate() replaces
     * the stub with the header layout and returns its root, from which the title and buttons are
     * found. Hidden buttons use INVISIBLE, so they keep their space and the title does not shift.
     */
    public void setHeader(String strHeading, boolean blShowHome, boolean blShowFeedback) {
        ViewStub vsHeader = ((ViewStub)findViewById(R.id.vsHeader));
        View v = vsHeader.inflate();

        TextView txtHeading = (TextView)v.findViewById(R.id.txtHeading);
        txtHeading.setText(strHeading);

        ImageView btnHome = (ImageView)v.findViewById(R.id.btnHome);
        if(!blShowHome) {
            btnHome.setVisibility(View.INVISIBLE);
        }

        ImageView btnFeedback = (ImageView)v.findViewById(R.id.btnFeedback);
        if(!blShowFeedback)
            btnFeedback.setVisibility(View.INVISIBLE);
    }


    /**
     * Public with a single View parameter, the signature android:onClick handlers use. CLEAR_TOP
     * removes activities above an existing main menu in the task, and finish closes this screen so
     * back does not return to it.
     */
    public void btnHomeClick(View v) {
        Intent myIntent = new Intent(getApplicationContext(), MainMenuActivity.class);
        myIntent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
        startActivity(myIntent);
        finish();
    }
     /**
      * Builds a new popup on every call around the shared popupView and shows it anchored below
      * the tapped view v with no offset.
      */
     public void btnFeedbackClick(View v){
        pw = new PopupWindow(getApplicationContext());
        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // With outside touches enabled, a touch beyond the popup arrives here as ACTION_OUTSIDE
        // and closes it; returning false lets every other touch reach the popup's content.
        pw.setTouchInterceptor(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() ==  MotionEvent.ACTION_OUTSIDE) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });

        pw.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setOutsideTouchable(true);
        pw.setContentView(popupView);
        pw.showAsDropDown(v, 0, 0);

    }
    /**
     * Logout: runs only when Commons reports a connection; it blanks the stored site code, user
     * code and password, opens the login screen with the launch-activity value as an extra, and
     * finishes this screen. Without a connection nothing is cleared and an alert with the fail
     * icon is shown instead.
     */
    public void clickOne(View v)
    {

        // pw must already exist from btnFeedbackClick; dismissing first removes the popup before
        // the screen changes.
        pw.dismiss();
        Commons cm =new Commons(this);
        if (cm.checkInternet()) {
            session.addData("SiteCode", "");
            session.addData("UserCode", "");
            session.addData("Password", "");
            // CLEAR_TOP plus finish keeps the user from going back into this screen after logging
            // out.
            Intent i = new Intent(DashboardActivity.this, LoginScreenActivity.class);
            i.putExtra("LaunchActivity", LoginInfo.gStrLaunchActivity);
            i.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
            startActivity(i);
            finish();
            Toast.makeText(this, "SucessFully Logout", Toast.LENGTH_LONG).show();
        }else {
             showAlertDialog(DashboardActivity.this, "No Internet Connection",
                        "You don't have internet connection.", false);

        }
    }
    /**
     * Reloads the screen: the intent that started this activity is reused, so the new instance
     * receives the same extras.
     */
    public void  clickTwo(View v)
    {

       pw.dismiss();


       Intent  i=getIntent();
       // finish runs before startActivity so the old instance leaves the back stack and only the
       // fresh one remains.
       finish();
       startActivity(i);
    }
    /**
     * Opens help without finishing, so back returns to this screen; the popup is dismissed after
     * the launch.
     */
    public void  clickThree(View v)
    {
        Intent in = new Intent(DashboardActivity.this, Help_Activity.class);
        in.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
        startActivity(in);
        pw.dismiss();
    }
    /**
     * Opens the profile screen and keeps this one on the back stack, since finish is not called.
     */
    public void  clickFour(View v)
    {

        pw.dismiss();
        Intent in = new Intent(DashboardActivity.this, ProfileActivity.class);
        in.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
        startActivity(in);
    }
    /**
     * Only closes the popup.
     */
    public void  clickfive(View v)
    {
         pw.dismiss();
    }
    /**
     * Unlike help and profile, the settings screen replaces this one because finish follows the
     * launch.
     */
    public void clickSix(View v) {
        pw.dismiss();
       Intent in = new Intent(DashboardActivity.this, SettingsActivity.class);
        in.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
        startActivity(in);
        finish();

    }



    /**
     * status picks the icon, true for success and false for fail; it is unboxed in the
     * conditional, so a null Boolean throws NullPointerException. The OK listener is empty because
     * an AlertDialog button already dismisses the dialog on click.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Returns true unless a mandatory control fails. It inflates a fresh, unattached copy of
     * layout PageID only to learn its structure and looks for PageContentID among the root's
     * direct children, checking only when that child is a ScrollView. If the id is absent, is not
     * a direct child, or is not a ScrollView, the result stays true. The controls actually tested
     * are the live ones with the same ids on the current screen.
     */
    public boolean CheckMandatory(int PageID, int PageContentID) {
        boolean blnResult = true;

        try {
            View view = null;

            //GET LAYOUT BASED ON XML LAYOUT ID
            ViewGroup viewGroup = (ViewGroup)LayoutInflater.from(this).inflate(PageID, null);

            //CHECK THAT CONTENT IS VALID OR NOT
            View viewContent = viewGroup.findViewById(PageContentID);

            // findViewById on the copy also searches deeper levels, but the loop only compares
            // direct children, so a deeper match leaves the result true.
            if (viewContent != null) {
                for (int count = 0; count < viewGroup.getChildCount(); count++) {
                    view = viewGroup.getChildAt(count);
                    //STOP SEARCING IF VIEW OR CHILD VIEW MANDATORY NOT SATISFIED
                    if(!blnResult) break;

                    if(view.getId() == viewContent.getId()) {
                        if(viewContent instanceof ScrollView) {
                            blnResult = GetMandatoryOfParentViews(viewContent);
                        }
                    }
                }
            }
        }
        catch(Exception ex) {
            // On any exception the value reached so far is returned, so a failure before any check
            // counts as passing.
            ex.printStackTrace();
        }
        return blnResult;
    }

    /**
     * Depth-first walk over five container types whose branches all share the same body. Children
     * of those types are descended, and every other child, including other ViewGroup kinds, goes
     * to CheckMandatoryControls, so their contents are never inspected. TableLayout and TableRow
     * both extend LinearLayout, so tables and their rows are descended. The result turns false as
     * soon as one child fails.
     */
    private boolean GetMandatoryOfParentViews(View view) {
        boolean blnResult = true;

        try {
            if(view instanceof ScrollView) {
                ScrollView viewContent = (ScrollView) view;

                // The break test sits at the top of the loop, so the loop ends before the next
                // sibling once a child fails, and each caller up the tree breaks the same way.
                // Example: with three mandatory fields where the second and third are empty, only
                // the second gets an error mark.
                for(int innerCount = 0; innerCount < viewContent.getChildCount(); innerCount++) {
                    View viewChild = viewContent.getChildAt(innerCount);

                    //STOP SEARCING IF VIEW OR CHILD VIEW MANDATORY NOT SATISFIED
                    if(!blnResult) break;

                    // Branch order only affects the cast; since every container branch recurses
                    // into the same method, a TableLayout caught by the LinearLayout branch yields
                    // the same result.
                    if (viewChild instanceof ScrollView) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof LinearLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof RelativeLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof TableLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof HorizontalScrollView) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else {
                        // A leaf or an unlisted container: only its own id is checked, against the
                        // live screen.
                        blnResult = CheckMandatoryControls(viewChild);
                    }
                }
            }
            else if(view instanceof LinearLayout) {
                LinearLayout viewContent = (LinearLayout) view;

                for(int innerCount = 0; innerCount < viewContent.getChildCount(); innerCount++) {
                    View viewChild = viewContent.getChildAt(innerCount);

                    //STOP SEARCING IF VIEW OR CHILD VIEW MANDATORY NOT SATISFIED
                    if(!blnResult) break;

                    if (viewChild instanceof ScrollView) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof LinearLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof RelativeLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof TableLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof HorizontalScrollView) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else {
                        blnResult = CheckMandatoryControls(viewChild);
                    }
                }
            }
            else if(view instanceof RelativeLayout) {
                RelativeLayout viewContent = (RelativeLayout) view;

                for(int innerCount = 0; innerCount < viewContent.getChildCount(); innerCount++) {
                    View viewChild = viewContent.getChildAt(innerCount);

                    //STOP SEARCING IF VIEW OR CHILD VIEW MANDATORY NOT SATISFIED
                    if(!blnResult) break;

                    if (viewChild instanceof ScrollView) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof LinearLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof RelativeLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof TableLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof HorizontalScrollView) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else {
                        blnResult = CheckMandatoryControls(viewChild);
                    }
                }
            }
            else if(view instanceof TableLayout) {
                TableLayout viewContent = (TableLayout) view;

                for(int innerCount = 0; innerCount < viewContent.getChildCount(); innerCount++) {
                    View viewChild = viewContent.getChildAt(innerCount);

                    //STOP SEARCING IF VIEW OR CHILD VIEW MANDATORY NOT SATISFIED
                    if(!blnResult) break;

                    if (viewChild instanceof ScrollView) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof LinearLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof RelativeLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof TableLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof HorizontalScrollView) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else {
                        blnResult = CheckMandatoryControls(viewChild);
                    }
                }
            }
            else if(view instanceof HorizontalScrollView) {
                HorizontalScrollView viewContent = (HorizontalScrollView) view;

                for(int innerCount = 0; innerCount < viewContent.getChildCount(); innerCount++) {
                    View viewChild = viewContent.getChildAt(innerCount);

                    //STOP SEARCING IF VIEW OR CHILD VIEW MANDATORY NOT SATISFIED
                    if(!blnResult) break;

                    if (viewChild instanceof ScrollView) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof LinearLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof RelativeLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof TableLayout) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else if (viewChild instanceof HorizontalScrollView) {
                        blnResult = GetMandatoryOfParentViews(viewChild);
                    }
                    else {
                        blnResult = CheckMandatoryControls(viewChild);
                    }
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return blnResult;
    }

    /**
     * Checks one control by finding it again by id on the live screen, so the view passed in only
     * supplies the type and id. A control fails only when its mandatory flag is set, it is
     * VISIBLE, and it is empty or, for a button, still shows its default text. Hidden controls,
     * controls not on the screen and views of other types all pass.
     */
    private boolean CheckMandatoryControls(View view) {
        boolean blnResult = true;

        try {
            int iLen = 0;

            if(view instanceof CustomText) {
                // Reading the live view rather than the inflated copy is what lets the check see
                // what the user entered.
                CustomText txtText = (CustomText)findViewById(view.getId());
                if(txtText != null) {
                    if (txtText.mBlIsMandatory) {
                        iLen = txtText.getText().toString().length();

                        // Example: an empty mandatory field that is VISIBLE fails, while the same
                        // field set to GONE passes. This type gets the error mark but no focus
                        // request, unlike the others.
                        if(iLen <= 0 && txtText.getVisibility() == View.VISIBLE) {
                            blnResult = false;
                            txtText.setError("Empty Not Allowed");
                        }
                    }
                }
                txtText = null;
            }
            else if(view instanceof CustomEditText) {

                CustomEditText txtText = (CustomEditText)findViewById(view.getId());
                if(txtText != null) {
                    if (txtText.mBlIsMandatory) {
                        iLen = txtText.getText().toString().length();

                        if(iLen <= 0 && txtText.getVisibility() == View.VISIBLE) {
                            blnResult = false;
                            Log.d( String.valueOf(txtText.getId()),  String.valueOf(txtText.getVisibility()));
                            txtText.setError("Empty Not Allowed");
                            // Moves focus to the failing field so the user lands on it.
                            txtText.requestFocus();
                        }
                    }
                }
                txtText = null;
            }
            else if(view instanceof CustomButton) {
                String strBtnText = "";
                CustomButton btnText = (CustomButton)findViewById(view.getId());
                if(btnText != null) {
                    if (btnText.mBlIsMandatory) {
                        // The comparison below ignores case: with default text Select and the
                        // button showing SELECT, the option still counts as not selected.
                        strBtnText = btnText.getText().toString();

                        // A button that still shows its mandatory default text has no option selected
                        if(strBtnText.equalsIgnoreCase(btnText.mStrMandatoryDefaultText) && btnText.getVisibility() == View.VISIBLE) {
                            blnResult = false;
                            btnText.setError("Option Not Selected");
                            btnText.requestFocus();
                        }
                    }
                }
                btnText = null;
            }
            else if(view instanceof cCtrlAutoTextView) {
                cCtrlAutoTextView txtText = (cCtrlAutoTextView) findViewById(view.getId());
                if (txtText != null) {
                    if (txtText.mBlIsMandatory) {
                        iLen = txtText.getText().toString().length();

                        // Same empty-and-visible rule as the edit field, with focus moved to the
                        // failing control.
                        if(iLen <= 0 && txtText.getVisibility() == View.VISIBLE) {
                            blnResult = false;
                            txtText.setError("Empty Not Allowed");
                            txtText.requestFocus();
                        }
                    }
                }
                txtText = null;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return blnResult;
    }

    /**
     * Searches a freshly inflated, unattached copy of layout PageID, so the view returned belongs
     * to that copy and not to the screen; changing it does not change what is displayed. Only leaf
     * views inside the five container types are compared by id, so the root, any container, and
     * any non-container direct child of the root are never returned. Returns null when nothing
     * matches or inflation fails.
     */
    public View GetViewFromLayout(int PageID, int PageContentID) {
        View view = null;

        try {
            //GET LAYOUT BASED ON XML LAYOUT ID
            ViewGroup viewGroup = (ViewGroup)LayoutInflater.from(this).inflate(PageID, null);

            if (viewGroup != null) {
                for (int count = 0; count < viewGroup.getChildCount(); count++) {
                    View viewChild = viewGroup.getChildAt(count);
                    //STOP SEARCHING ONCE THE VIEW IS FOUND
                    if (view != null) break;

                    // A direct child that is not one of the five containers returns null here, so
                    // it is not found even when its id matches.
                    view = GetViewFromLayoutRecursive(viewChild, PageContentID);
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Mirrors the validation walk: containers of the five types are descended depth-first and
     * every other view is compared by id. Each loop stops once child is set, so the first match in
     * document order wins; if two leaves share PageContentID, the earlier one is returned.
     */
    private View GetViewFromLayoutRecursive(View view, int PageContentID) {
        View child = null;

        try {
            if(view instanceof ScrollView) {
                ScrollView viewContent = (ScrollView) view;

                for(int innerCount = 0; innerCount < viewContent.getChildCount(); innerCount++) {
                    View viewChild = viewContent.getChildAt(innerCount);

                    //STOP SEARCHING ONCE THE VIEW IS FOUND
                    if(child != null) break;

                    if (viewChild instanceof ScrollView) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof LinearLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof RelativeLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof TableLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof HorizontalScrollView) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else {
                        // Containers are never compared themselves, so an id placed on a layout is
                        // never matched.
                        if (viewChild.getId() == PageContentID) {
                            child = viewChild;
                        }
                    }
                }
            }
            else if(view instanceof LinearLayout) {
                LinearLayout viewContent = (LinearLayout) view;

                for(int innerCount = 0; innerCount < viewContent.getChildCount(); innerCount++) {
                    View viewChild = viewContent.getChildAt(innerCount);

                    //STOP SEARCHING ONCE THE VIEW IS FOUND
                    if(child != null) break;

                    if (viewChild instanceof ScrollView) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof LinearLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof RelativeLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof TableLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof HorizontalScrollView) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else {
                        if (viewChild.getId() == PageContentID) {
                            child = viewChild;
                        }
                    }
                }
            }
            else if(view instanceof RelativeLayout) {
                RelativeLayout viewContent = (RelativeLayout) view;

                for(int innerCount = 0; innerCount < viewContent.getChildCount(); innerCount++) {
                    View viewChild = viewContent.getChildAt(innerCount);

                    //STOP SEARCHING ONCE THE VIEW IS FOUND
                    if(child != null) break;

                    if (viewChild instanceof ScrollView) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof LinearLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof RelativeLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof TableLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof HorizontalScrollView) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else {
                        if (viewChild.getId() == PageContentID) {
                            child = viewChild;
                        }
                    }
                }
            }
            else if(view instanceof TableLayout) {
                TableLayout viewContent = (TableLayout) view;

                for(int innerCount = 0; innerCount < viewContent.getChildCount(); innerCount++) {
                    View viewChild = viewContent.getChildAt(innerCount);

                    //STOP SEARCHING ONCE THE VIEW IS FOUND
                    if(child != null) break;

                    if (viewChild instanceof ScrollView) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof LinearLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof RelativeLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof TableLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof HorizontalScrollView) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else {
                        if (viewChild.getId() == PageContentID) {
                            child = viewChild;
                        }
                    }
                }
            }
            else if(view instanceof HorizontalScrollView) {
                HorizontalScrollView viewContent = (HorizontalScrollView) view;

                for(int innerCount = 0; innerCount < viewContent.getChildCount(); innerCount++) {
                    View viewChild = viewContent.getChildAt(innerCount);

                    //STOP SEARCHING ONCE THE VIEW IS FOUND
                    if(child != null) break;

                    if (viewChild instanceof ScrollView) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof LinearLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof RelativeLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof TableLayout) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else if (viewChild instanceof HorizontalScrollView) {
                        child = GetViewFromLayoutRecursive(viewChild, PageContentID);
                    }
                    else {
                        if (viewChild.getId() == PageContentID) {
                            child = viewChild;
                        }
                    }
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return child;
    }


    /**
     * Looks PageContentID up on the live screen and sets the text through the first type, in the
     * order listed, that the view matches. Returns true only when the view is a TextView or a
     * subclass; a missing id, another view type, or an exception gives false.
     */
    public boolean setValueToViewFromLayout(int PageID, int PageContentID, String strValue) {
        boolean blnResult = false;

        try {
            View view = findViewById(PageContentID);
            if (view != null) {
                if(view instanceof CustomText) {
                    ((CustomText)view).setText(strValue);
                }
                else if(view instanceof TextView) {
                    ((TextView)view).setText(strValue);
                }
                else if(view instanceof CustomButton) {
                    ((CustomButton)view).setText(strValue);
                }
                else if(view instanceof CustomEditText) {
                    ((CustomEditText)view).setText(strValue);
                }
                else if(view instanceof cCtrlAutoTextView) {
                    ((cCtrlAutoTextView)view).setText(strValue);
                }
                // Example: for a plain TextView the text is set and true is returned; for an id
                // absent from the screen nothing is set and false is returned.
                blnResult = view instanceof TextView;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return blnResult;
    }


    /**
     * Opens the picker preset to the current time. The return view and parent layout ids are
     * stored on the dialog itself so dialog_onclick knows where to write the chosen value; passing
     * 0 as the return view id skips the write-back and leaves only the hook.
     */
    public void DateTimePickerShow(int intPickerType, String strDateFormat, int intParentLayoutID, int intReturnViewID) {
        cCtrlDateTimePicker d = new cCtrlDateTimePicker(this, strDateFormat, intPickerType);

        d.mIntReturnViewId = intReturnViewID;
        d.mIntParentLayoutId = intParentLayoutID;

        d.setIcon(R.drawable.batch_time);

        Calendar cal = Calendar.getInstance();
        d.setDateTime(cal);

        // Both buttons share one listener, which tells them apart by its which argument.
        d.setButton(d.BUTTON_POSITIVE, "Set", dialog_onclick);
        d.setButton(d.BUTTON_NEGATIVE, "Cancel", dialog_onclick);

        d.show();
    }

    /**
     * Same as the other overload, but presets the picker from strOldValue parsed with
     * strDateFormat.
     */
    public void DateTimePickerShow(int intPickerType, String strDateFormat, int intParentLayoutID, int intReturnViewID, String strOldValue) {
        cCtrlDateTimePicker d = new cCtrlDateTimePicker(this, strDateFormat, intPickerType);

        d.mIntReturnViewId = intReturnViewID;
        d.mIntParentLayoutId = intParentLayoutID;

        d.setIcon(R.drawable.batch_time);

        Calendar cal = Calendar.getInstance();

        if(strOldValue != "") {
            // If parsing fails, the stack trace is logged and the picker keeps the current time.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
                Date date = sdf.parse(strOldValue);
                // setTime replaces the whole calendar, so fields missing from the format take
                // SimpleDateFormat's defaults rather than today's values; with format HH:mm and
                // value 14:30 the time is 14:30 but the date is not today.
                cal.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        d.setDateTime(cal);

        d.setButton(d.BUTTON_POSITIVE, "Set", dialog_onclick);
        d.setButton(d.BUTTON_NEGATIVE, "Cancel", dialog_onclick);

        d.show();
    }

    /**
     * Shared by every picker this activity shows; each picker carries its own target ids and
     * format, so one listener serves all of them.
     */
    DialogInterface.OnClickListener dialog_onclick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // Exact class comparison: a subclass of the picker fails this test and its clicks
                // are ignored.
                if(dialog.getClass() == cCtrlDateTimePicker.class) {
                    cCtrlDateTimePicker d = (cCtrlDateTimePicker)dialog;

                    switch(which) {
                        case DialogInterface.BUTTON_POSITIVE: {
                            // Formats the picked value with the same format the picker was built
                            // with, so the text can be passed back as strOldValue and parse again.
                            d.mStrSelectedDateTime = DateTimeHelper.dateToString(d.getDate(), d.mStrDateTimeFormat);
                            if(d.mIntReturnViewId != 0){
                                setValueToViewFromLayout(d.mIntParentLayoutId, d.mIntReturnViewId, d.mStrSelectedDateTime);
                            }
                            // Runs after the value is written so an override can read it from the
                            // target view; it also runs when the return view id is 0.
                            OnDtpickerPositiveButtonClick();
                        }
                        break;
                        case DialogInterface.BUTTON_NEGATIVE: {
                            // Cancel clears the stored selection and writes nothing to the screen.
                            d.mStrSelectedDateTime = "";
                        }
                        break;
                    }
                }
            }
            catch(Exception ex) {
                Log.e("MainActivity", ex.getMessage());
            }
        }
    };

    /**
     * Empty hook; subclasses override it to react to a confirmed date or time.
     */
    public void OnDtpickerPositiveButtonClick() {

    }

    /**
     * Creates a new dialog on every call and stores it in barProgressDialog; Status sets whether
     * back can cancel it, and ProgressBarStyle goes straight to setProgressStyle.
     */
    public void showProgressDialog(Context Activity, String msg, int ProgressBarStyle, boolean Status) {
        barProgressDialog = new ProgressDialog(Activity, R.style.AppTheme_Dark_Dialog);
        barProgressDialog.setMessage(msg);
        barProgressDialog.setProgressStyle(ProgressBarStyle);
        barProgressDialog.setCancelable(Status);
        barProgressDialog.show();
    }

    public void closeProgressDialog(){
        // The null check makes closing safe to call when no dialog was shown or it was already
        // closed.
        if (barProgressDialog != null) {
            barProgressDialog.dismiss();
            barProgressDialog = null;
        }
    }


}
