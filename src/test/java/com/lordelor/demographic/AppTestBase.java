package com.lordelor.demographic;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordelor.demographic.login.LoginFragment;
import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API server replacement for each test and the app from MainActivity against it. The
 * app keeps its state in statics, which live as long as the test JVM, so each test starts them
 * afresh.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        Data.domainUrl = server.url();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Data.horizDates = new HashMap<String, HorizDate>();
        Data.horizDateList = new ArrayList<HorizDate>();
        Data.localityId = Data.localityName = Data.MylocalityId = Data.MylocalityName = "";
        Data.userState = new UserState("", "User Name", "", "", false, 0);
        Data._bookedSessionids = new JSONArray();
        Data._cancelledSessionids = new JSONArray();
        Utils.isLoggedIn = Utils.noInternet = false;
        Utils.currentDateKey = "";
        HomeAdapter.filtersSelected.clear();
        HomeAdapter.timingsfiltersSelected.clear();
        HomeFragment.mRadius = "0";
        HomeFragment.isLastPage = false;
        HomeFragment.loading = true;
        HomeFragment.previousTotal = 0;
        LoginFragment.callbackmanager = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in through Data before the app starts, as a user who logged in on an earlier run. */
    protected void loggedInAs(String email, String password) {
        Data.login(RuntimeEnvironment.getApplication(), email, password);
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Recreates the activity as a rotation does, then goes back past the home screen it adds. */
    protected void rotateAndGoBack() {
        controller.recreate();
        activity = controller.get();
        idle();
        activity.onBackPressed();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that runs on a thread of its own. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The cell of the date strip at the position, scrolled into view. */
    protected View dateCell(int position) {
        RecyclerView strip = (RecyclerView) MainActivity.homeFragment.rootView.findViewById(R.id.recyclerview1);
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the drawer and taps its row. */
    protected void tapDrawerRow(int row) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationDrawerFragment.mNavAdapter.getView(row, null, null).performClick();
        idle();
    }

    protected GymographicFragment current() {
        return (GymographicFragment) Utils.getCurrentFragment(activity);
    }

    protected String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.subtitle)).getText().toString();
    }

    /** The texts of the shown text views under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
