package com.lordelor.demographic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordelor.demographic.login.LoginFragment;
import com.lordelor.demographic.utils.NavMenuAdapter;
import com.lordelor.demographic.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The drawer's menu. A tap stores its row in showFrag and closes the drawer; the screen is shown
 * once the drawer has closed.
 */
public class NavigationDrawerFragment extends Fragment {

    public static NavMenuAdapter mNavAdapter;
    /**
     * Row chosen in the drawer; -1 when there is nothing to show.
     */
    public static int showFrag = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView menuList = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mNavAdapter = new NavMenuAdapter(new ArrayList<String>(Arrays.asList("Home", "Upcoming", "History", "Settings",
                Utils.isUserLoggedIn() ? "Logout" : "Login")), getActivity());
        menuList.setAdapter(mNavAdapter);
        return menuList;
    }

    public void showChosenScreen() {
        Activity act = getActivity();
        if (showFrag == 0) {
            Utils.popToHomeFragment(act);
        } else if (showFrag == 1) {
            Utils.launchUpcomingPage(act, false);
        } else if (showFrag == 2 && Utils.isUserLoggedIn()) {
            Utils.launchUpcomingPage(act, true);
        } else if (showFrag == 3) {
            Utils.launchFragment(act, SettingsFragment.class);
        } else if (showFrag == 4 && Utils.isUserLoggedIn()) {
            Utils.logout();
        } else if (showFrag == 2 || showFrag == 4) {
            Utils.launchFragment(act, LoginFragment.class);
        }
        showFrag = -1;
    }
}
