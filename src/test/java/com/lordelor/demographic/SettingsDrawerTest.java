/*
 * Taps navigation drawer rows and the settings screen's buttons, checking which fragment ends on
 * top and which row the static NavigationDrawerFragment.mNavAdapter marks as current. Logged out,
 * settings shows a placeholder name and every button leads to login. Logged in, it shows the user
 * and opens the upcoming or history list or the subscribe screen.
 */
package com.lordelor.demographic;

import android.view.View;
import android.widget.TextView;

import com.lordelor.demographic.login.LoginFragment;
import com.lordelor.demographic.utils.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsDrawerTest extends AppTestBase {

    private String rowTitle(int row) {
        return ((TextView) NavigationDrawerFragment.mNavAdapter.getView(row, null, null).findViewById(R.id.menu_nametwo)).getText().toString();
    }

    private View settings(int id) {
        return current().rootView.findViewById(id);
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    @Test
    public void drawerRowsShowTheirScreens() {
        launch();
        assertEquals("Home Upcoming History Settings Login",
                rowTitle(0) + " " + rowTitle(1) + " " + rowTitle(2) + " " + rowTitle(3) + " " + rowTitle(4));
        // Tapping Home while already home must not add a back stack entry.
        int depth = activity.getSupportFragmentManager().getBackStackEntryCount();
        tapDrawerRow(0);
        assertEquals(depth, activity.getSupportFragmentManager().getBackStackEntryCount());

        tapDrawerRow(3);
        assertTrue(current() instanceof SettingsFragment);
        // Logged out, the History row (2) opens login and the marked row moves to 4, the Login
        // row, not 2.
        tapDrawerRow(2);
        assertTrue(current() instanceof LoginFragment);
        assertEquals(4, NavigationDrawerFragment.mNavAdapter._currentPos);
        tapDrawerRow(0);
        assertTrue(current() instanceof HomeFragment);
        assertEquals(0, NavigationDrawerFragment.mNavAdapter._currentPos);
        tapDrawerRow(1);
        assertTrue(current() instanceof UpComingFragment);
        assertEquals(1, NavigationDrawerFragment.mNavAdapter._currentPos);
    }

    @Test
    public void settingsLoggedOutSendsEveryRowToTheLoginScreen() {
        launch();
        tapDrawerRow(3);
        assertEquals("User Name", ((TextView) settings(R.id.nametxt)).getText().toString());
        assertEquals(View.GONE, settings(R.id.emailtxt).getVisibility());
        assertEquals("Log In", ((TextView) settings(R.id.loginButton)).getText().toString());
        // Back after each button returns to settings so the next button can be tapped there.
        for (int id : new int[]{R.id.loginButton, R.id.upcomingButton, R.id.historyButton, R.id.pay_now}) {
            settings(id).performClick();
            idle();
            assertTrue(current() instanceof LoginFragment);
            back();
        }
    }

    @Test
    public void settingsLoggedInShowsTheUserAndOpensTheirScreens() {
        loggedInAs("asha@example.com", "asha123");
        launch();
        tapDrawerRow(3);
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        assertEquals("Asha rao", ((TextView) settings(R.id.nametxt)).getText().toString());
        assertEquals("Asha@example.com", ((TextView) settings(R.id.emailtxt)).getText().toString());
        assertEquals("Log Out", ((TextView) settings(R.id.loginButton)).getText().toString());
        settings(R.id.upcomingButton).performClick();
        idle();
        // Upcoming and history use the same UpComingFragment, told apart by _isHistory.
        assertTrue(current() instanceof UpComingFragment && !((UpComingFragment) current())._isHistory);
        back();
        settings(R.id.historyButton).performClick();
        idle();
        assertTrue(((UpComingFragment) current())._isHistory);
        back();
        settings(R.id.pay_now).performClick();
        idle();
        assertTrue(current() instanceof GoProFragment);
    }

    @Test
    public void aSubscribedUserSeesTheDaysLeft() throws Exception {
        server.subscribe("asha@example.com", 30);
        loggedInAs("asha@example.com", "asha123");
        launch();
        // A 30-day subscription makes the user pro right after launch and reads "30 days Left" on
        // settings.
        assertTrue(Utils.isUserPro());
        tapDrawerRow(3);
        assertEquals("30 days Left", ((TextView) settings(R.id.pay_now_txt)).getText().toString());
    }
}
