/*
 * Base class for the app's fragments. It keeps the host activity and root view for subclasses,
 * defines tag names for fragments, and shares helpers for a horizontal LinearLayoutManager and for
 * showing or hiding the soft keyboard. Its menu callbacks inflate the global menu unless the
 * current fragment is HomeFragment or none. Each prepare pass resets the navigation mode, up
 * button, title (from Data.localityName) and background, hides the bar only for PaymentFragment,
 * and updates the navigation drawer adapter's position. The casts to MainActivity require that
 * activity as host.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

public class GymographicFragment extends Fragment {

    public static String TAG_HOME_FRAGMENT = "tag_home_fragment";
    public static String TAG_LOGIN_FRAGMENT = "tag_login_fragment";
    public static String TAG_LOGIN_EMAIL_FRAGMENT = "tag_login_email_fragment";
    public static String TAG_LOGIN_REGISTRATION_FRAGMENT = "tag_login_registration_fragment";
    public static String TAG_UPCOMING_FRAGMENT = "tag_upcoming_fragment";
    public static String TAG_SESSION_DETAIL_FRAGMENT = "tag_session_detail_fragment";
    public static String TAG_TICKET_FRAGMENT = "tag_ticket_fragment";
    public static String TAG_SELECT_TIME_FRAGMENT = "tag_select_time_fragment";
    public static String TAG_WRITE_REVIEW_FRAGMENT = "tag_write_review_fragment";
    public static String TAG_GO_PRO_FRAGMENT = "tag_go_pro_fragment";
    public static String TAG_WEB_VIEW_FRAGMENT = "tag_web_view_fragment";
    public static String TAG_SETTINGS_FRAGMENT = "tag_settings_fragment";

    public View rootView;
    public Activity activity;
    /**
     * Guard read by the keyboard helpers; while it is false, they only log and return.
     */
    protected Boolean fragmentReady = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Enabling the options menu here means subclasses that call super receive
        // onCreateOptionsMenu and onPrepareOptionsMenu.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public RecyclerView.LayoutManager getLayoutManager()
    {
        // A new manager is built on each call because a layout manager can be attached to only one
        // RecyclerView at a time.
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return linearLayoutManager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // activity is set only here, so getLayoutManager and the menu callbacks need the fragment
        // to be attached first.
        this.activity = getActivity();
    }

    /**
     * Opens up the keypad for the given edit text
     *
     * @param textbox
     */
    public void showKeypad(EditText textbox) {
        if (!fragmentReady) {
            Log.i("FragmentReady", "Fragment is not Ready:: showKeypad");
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT makes this a soft request. Any exception, such as from getActivity
            // returning null once the fragment is detached, is swallowed.
            imm.showSoftInput(textbox, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Removes the current keypad for the given edit text
     *
     * @param textbox
     * @param showPlayer
     */
    public void hideKeypad(EditText textbox, boolean showPlayer) {
        if (!fragmentReady) {
            Log.i("FragmentReady", "Fragment is not Ready: HideKeypad");
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The text box's window token tells the input method which window's keyboard to close.
            imm.hideSoftInputFromWindow(textbox.getWindowToken(), 0);
        } catch (Exception e) {
            return;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Returning early leaves the menu without the global items on the home screen and while no
        // fragment is current.
        if(Utils.getCurrentFragment(activity)==null || Utils.getCurrentFragment(activity) instanceof HomeFragment)
        {
            return;
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.global, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ActionBar actionBar = ((MainActivity)activity).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(Data.localityName);
        actionBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.actionbar_background));
        // Showing the bar in every other case is needed, because otherwise a hide done for
        // PaymentFragment would carry over to the next screen.
        if(Utils.getCurrentFragment(activity) instanceof PaymentFragment) {
            actionBar.hide();
        }
        else
            actionBar.show();
        NavigationDrawerFragment.mNavAdapter.setCurrentPos();

    }
}
