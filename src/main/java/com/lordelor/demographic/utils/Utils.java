/*
 * Static helpers and global state for the main activity: login flags, the current activity, custom
 * toasts, SharedPreferences access, fragment navigation, last-known location, image loading and
 * logout. Several methods go through current_activity rather than a parameter, including the
 * UI-thread toast, getAuthToken, logout and fetchLaunchConfig, so it must be set before any of
 * them runs. Login state starts in initApp, which raises isLoggedIn when a stored auth_token is
 * non-empty. logout reverses it by removing that key. Navigation methods cast the activity to
 * MainActivity and add fragments to R.id.container, naming each back-stack entry with the
 * fragment's own tag so getCurrentFragment can find the top one again.
 */
package com.lordelor.demographic.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelor.demographic.GoProFragment;
import com.lordelor.demographic.Gymographic;
import com.lordelor.demographic.GymographicFragment;
import com.lordelor.demographic.HomeFragment;
import com.lordelor.demographic.MainActivity;
import com.lordelor.demographic.NavigationDrawerFragment;
import com.lordelor.demographic.PaymentFragment;
import com.lordelor.demographic.R;
import com.lordelor.demographic.SessionDetailFragment;
import com.lordelor.demographic.SettingsFragment;
import com.lordelor.demographic.UpComingFragment;
import com.lordelor.demographic.UserState;
import com.lordelor.demographic.login.LoginEmailFragment;
import com.lordelor.demographic.login.LoginFragment;
import com.lordelor.demographic.login.LoginRegisterFragment;
import com.facebook.login.LoginManager;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {

    /**
     * Stays -1 until paintScreen stores the display height in pixels.
     */
    public static int screenHeight = -1;
    /**
     * Only initApp sets this to true, and only logout sets it back to false; isUserLoggedIn and
     * isUserPro read it.
     */
    public static boolean isLoggedIn = false;
    /**
     * Raised by showNoConnectionDialog; nothing in this class lowers it again.
     */
    public static boolean noInternet = false;
    /**
     * Must be non-null before showCustomToastOnUIThread, getAuthToken, logout or fetchLaunchConfig
     * run, since each of them calls methods on it.
     */
    public static Activity current_activity = null;
    /**
     * Passed to the home adapter's refreshItems after fetchLaunchConfig finishes. The value is
     * read when that UI runnable runs, not when fetchLaunchConfig is called.
     */
    public static String currentDateKey = "";
    /**
     * Read by downloadImageTask on its worker thread, so it must be set before downloadImage.
     * Changing it before the task starts changes which image is loaded.
     */
    public static URL downloadImageUrl = null;
    public static String terms_url = "http://www.company.example/terms/";
    public static String PAINT_HOME_AGAIN_INTENT = "paint_home";

    /**
     * Values for the type argument of the toast methods. Only FAILURE selects the fail_toast
     * layout; SUCCESS or any other int falls through to the normal toast layout.
     */
    public static int SUCCESS =1;
    public static int FAILURE =0;

    public static String getApiServer(){
        return Data.domainUrl;
    }

    /**
     * Inflates fail_toast or toast by type, puts text into its subtitle view and shows it centred.
     * Toast needs a thread with a Looper, so call this from the UI thread or use
     * showCustomToastOnUIThread. Any exception is swallowed, so a failure shows nothing.
     */
    @SuppressLint("NewApi")
    public static void showCustomToast(Context ctx, String text, int duration, int type) {

        try {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View layout=null;
            if(type==FAILURE){
                layout = inflater.inflate(R.layout.fail_toast, null);
            } else {
                layout = inflater.inflate(R.layout.toast, null);
            }
            TextView textView = (TextView) layout.findViewById(R.id.subtitle);
            textView.setText(text);
            Toast toast = new Toast(ctx.getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
        }
    }


    /**
     * Same toast as showCustomToast, posted through current_activity.runOnUiThread so background
     * threads can call it. ctx is used only for inflating and building the toast; current_activity
     * is used only for posting.
     */
    public static void showCustomToastOnUIThread(final Context ctx, final String text, final int duration,final int type) {

        current_activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    LayoutInflater inflater = LayoutInflater.from(ctx);
                    View layout=null;
                    if(type==FAILURE){
                        layout = inflater.inflate(R.layout.fail_toast, null);
                    } else {
                        layout = inflater.inflate(R.layout.toast, null);
                    }
                    TextView textView = (TextView) layout.findViewById(R.id.subtitle);
                    textView.setText(text);
                    Toast toast = new Toast(ctx.getApplicationContext());
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(duration);
                    toast.setView(layout);
                    toast.show();
                } catch (Exception e) {
                }
            }
        });
    }


    public static Boolean isUserLoggedIn(){
        return isLoggedIn;
    }
    /**
     * Returns false without touching user state when logged out. When logged in it reads
     * Data.userState, which must be loaded by then.
     */
    public static Boolean isUserPro(){
        if(isLoggedIn){
            return getUserState()._isSubscribe;
        } else {
            return  false;
        }
    }

    /**
     * Only ever sets the flag to true; a missing or empty token leaves it unchanged. A read error
     * gives "" from getFromSharedPreference, so it counts as logged out.
     */
    public static void initApp(Activity act){
        if(!Utils.getFromSharedPreference(act, Gymographic.APP_FILE, "auth_token", "").equals("")){
            isLoggedIn = true;
        }
    }

    /**
     * Only raises the noInternet flag; this method itself shows no UI.
     */
    public static void showNoConnectionDialog() {
        noInternet = true;
    }

    /**
     * @param cal
     * @return the date of the calendar formatted as yyyyMMdd
     */
    public static String giveDateKey(Calendar cal) {

        // The instant is formatted in the device's default time zone rather than the Calendar's
        // own zone. For example, day 5 of month 3 gives a key ending in "0305".
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMdd");
        String key = dtFormat.format(cal.getTime());
        return key;
    }

    /**
     * Returns the default display's width and height in pixels as x and y.
     */
    public static Point getScreenDimensions(Context ctx) {

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        point.x = display.getWidth();   // deprecated
        point.y = display.getHeight();  // deprecated

        return point;
    }

    public static String htmlEntityDecode(String str) {

        if (str == null) {
            return null;
        }
        // Decodes twice so entities escaped twice come out as plain text, e.g. "&amp;lt;" becomes
        // "&lt;" on the first pass and "<" on the second. Null input returns null.
        return Html.fromHtml(Html.fromHtml(str).toString()).toString();
    }

    public static int getCurrentAPI() {

        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Only records the display height into screenHeight, using DisplayMetrics.heightPixels;
     * nothing is drawn.
     */
    public static void paintScreen(Activity activity) {

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
    }


    /**
     * monthNumber is zero-based like Calendar.MONTH, so 0 gives January's short name in the
     * default locale, for example "Jan" in English. Values outside 0..11 return "".
     */
    public static String getMonthShortName(final int monthNumber) {
        String monthName = "";
        try {
            if (monthNumber >= 0 && monthNumber < 12) {
                Calendar calendar = Calendar.getInstance();
                // first day, so that short months don't roll over into the next one
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, monthNumber);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM");
                simpleDateFormat.setCalendar(calendar);
                monthName = simpleDateFormat.format(calendar.getTime());
            }
        } catch (Exception e) {
            if (e != null)
                e.printStackTrace();
        }

        return monthName;
    }

    /**
     * Reads auth_token through current_activity and returns "" when it is absent; initApp uses the
     * same "" test for logged out.
     */
    public static String getAuthToken(){
        return Utils.getFromSharedPreference(Utils.current_activity, Gymographic.APP_FILE, "auth_token", "");
    }


    /**
     * Saves a value in shared preference
     */
    public static void saveInSharedPreference(Context ctx, String fileName, String key, String value) {

        // commit() writes synchronously before returning.
        SharedPreferences mPrefs = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Overwrites any earlier value under key, even one of another type. If an int was stored
        // there before, getFromSharedPreference will now read this string instead of failing.
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString(key, value);
        e.commit();
    }

    public static void removeFromSharedPreference(Context ctx, String fileName, String key) {

        // Removing a key that isn't present leaves the file unchanged. logout uses this to drop
        // auth_token.
        SharedPreferences mPrefs = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.remove(key);
        e.commit();
    }

    /**
     * Saves a value in shared preference
     */
    public static void saveInSharedPreference(Context ctx, String fileName, String key, int value) {

        // Shares one key namespace with the string overload. If a key last written here is later
        // read by getFromSharedPreference, getString throws ClassCastException and the caller gets
        // "".
        SharedPreferences mPrefs = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putInt(key, value);
        e.commit();
    }

    /**
     * Saves a value in shared preference
     */
    public static void saveInSharedPreference(Context ctx, String fileName, String key, long value) {

        // The long is stored with putLong and committed synchronously, like the other overloads.
        SharedPreferences mPrefs = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putLong(key, value);
        e.commit();
    }

    /**
     * Gets a string value from shared preference, or the default value if it isn't there
     *
     * @return the stored value, or "" if reading fails
     */
    public static String getFromSharedPreference(Context ctx, String fileName, String key, String defaultvalue) {
        // s starts as "" so a thrown exception yields "" rather than defaultvalue. For example, a
        // null ctx or a key holding an int returns "" even when defaultvalue is "x".
        String s = "";
        try {
            SharedPreferences mPrefs = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            s = mPrefs.getString(key, defaultvalue);

        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Same lookup as getCurrentFragment: it returns whatever fragment tops the back stack, of any
     * type. It returns null for a non-MainActivity or an empty back stack.
     */
    public static Fragment isLoginFragment(Activity act) {
        Fragment fragment = null;
        if (act instanceof MainActivity) {
            FragmentManager fragmentManager = ((MainActivity) act).getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // Entries are indexed from 0, so with 3 entries the top one is at index 2.
                int last_index = fragmentManager.getBackStackEntryCount() - 1;
                FragmentManager.BackStackEntry mBackStackEntry = fragmentManager.getBackStackEntryAt(last_index);

                String fragmentTag = mBackStackEntry.getName(); // This should be the fragment tag you used when adding the fragment

                // Works because callers pass the same string to add and addToBackStack, so the
                // entry name equals the fragment tag. A fragment added without a back-stack entry
                // is never returned.
                fragment = ((MainActivity) act).getSupportFragmentManager().findFragmentByTag(fragmentTag);
            }
        }
        return fragment;
    }

    /**
     * Returns the fragment added by the most recent back-stack entry. It returns null when act
     * isn't a MainActivity or nothing has been pushed.
     */
    public static Fragment getCurrentFragment(Activity act) {
        Fragment fragment = null;
        if (act instanceof MainActivity) {
            FragmentManager fragmentManager = ((MainActivity) act).getSupportFragmentManager();

            if (fragmentManager.getBackStackEntryCount() > 0) {
                int last_index = fragmentManager.getBackStackEntryCount() - 1;
                FragmentManager.BackStackEntry mBackStackEntry = fragmentManager.getBackStackEntryAt(last_index);

                String fragmentTag = mBackStackEntry.getName(); // This should be the fragment tag you used when adding the fragment

                fragment = ((MainActivity) act).getSupportFragmentManager().findFragmentByTag(fragmentTag);
            }
        }

        return fragment;
    }

    /**
     * Hides the current fragment and adds the asked fragment on the back stack
     *
     * @param: Activity act, Class<?> cls (Name of Fragment class)
     */

    public static void launchFragment(Activity act, Class<?> cls) {

        // Each branch creates a new instance and skips animations on low-end devices. It then
        // hides the fragment getCurrentFragment finds, adds the new one to the container and
        // pushes an entry named with its tag. A class not listed here does nothing. act must be a
        // MainActivity because of the cast.
        if (cls == HomeFragment.class) {
            HomeFragment homeFrgmt = new HomeFragment();
            FragmentTransaction ft = (((MainActivity) act).getSupportFragmentManager()).beginTransaction();
            if (!Gymographic.isLowEndDevice()) {
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            }
            ft.hide(getCurrentFragment(act));
            ft.add(R.id.container, homeFrgmt, GymographicFragment.TAG_HOME_FRAGMENT);
            ft.addToBackStack(GymographicFragment.TAG_HOME_FRAGMENT);
            ft.commit();
        } else if (cls == LoginFragment.class) {
            LoginFragment loginFrgmt = new LoginFragment();
            // Static flag on LoginFragment, reset before every new login screen is shown; its
            // effect lies in LoginFragment.
            LoginFragment._shotAutoscroll = false;

            FragmentTransaction ft = (((MainActivity) act).getSupportFragmentManager()).beginTransaction();
            if(!Gymographic.isLowEndDevice()) {
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            }
            ft.hide(getCurrentFragment(act));
            ft.add(R.id.container, loginFrgmt, GymographicFragment.TAG_LOGIN_FRAGMENT);
            ft.addToBackStack(GymographicFragment.TAG_LOGIN_FRAGMENT);
            ft.commit();
        } else if(cls == LoginEmailFragment.class) {
            LoginEmailFragment emailFrag = new LoginEmailFragment();
            FragmentTransaction ft = (((MainActivity) act).getSupportFragmentManager()).beginTransaction();
            if(!Gymographic.isLowEndDevice()) {
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            }
            ft.hide(getCurrentFragment(act));
            ft.add(R.id.container, emailFrag, GymographicFragment.TAG_LOGIN_EMAIL_FRAGMENT);
            ft.addToBackStack(GymographicFragment.TAG_LOGIN_EMAIL_FRAGMENT);
            ft.commit();
        } else if(cls == LoginRegisterFragment.class) {
            LoginRegisterFragment regFragment = new LoginRegisterFragment();
            FragmentTransaction ft = (((MainActivity) act).getSupportFragmentManager()).beginTransaction();
            if(!Gymographic.isLowEndDevice()) {
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            }
            ft.hide(getCurrentFragment(act));
            ft.add(R.id.container, regFragment, GymographicFragment.TAG_LOGIN_REGISTRATION_FRAGMENT);
            ft.addToBackStack(GymographicFragment.TAG_LOGIN_REGISTRATION_FRAGMENT);
            ft.commit();
        } else if (cls == GoProFragment.class) {
            GoProFragment fragment = new GoProFragment();
            FragmentTransaction ft = (((MainActivity) act).getSupportFragmentManager()).beginTransaction();
            if(!Gymographic.isLowEndDevice()) {
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            }
            ft.hide(getCurrentFragment(act));
            ft.add(R.id.container, fragment, GymographicFragment.TAG_GO_PRO_FRAGMENT);
            ft.addToBackStack(GymographicFragment.TAG_GO_PRO_FRAGMENT);
            ft.commit();
        } else if (cls == PaymentFragment.class){
            PaymentFragment fragment = new PaymentFragment();
            FragmentTransaction ft = (((MainActivity) act).getSupportFragmentManager()).beginTransaction();
            if(!Gymographic.isLowEndDevice()) {
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            }
            ft.hide(getCurrentFragment(act));
            // PaymentFragment is registered under TAG_WEB_VIEW_FRAGMENT, so lookups by that tag
            // find this fragment.
            ft.add(R.id.container, fragment, GymographicFragment.TAG_WEB_VIEW_FRAGMENT);
            ft.addToBackStack(GymographicFragment.TAG_WEB_VIEW_FRAGMENT);
            ft.commit();
        } else if (cls == SettingsFragment.class) {
            SettingsFragment fragment = new SettingsFragment();
            FragmentTransaction ft = (((MainActivity) act).getSupportFragmentManager()).beginTransaction();
            if(!Gymographic.isLowEndDevice()) {
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            }
            ft.hide(getCurrentFragment(act));
            ft.add(R.id.container, fragment, GymographicFragment.TAG_SETTINGS_FRAGMENT);
            ft.addToBackStack(GymographicFragment.TAG_SETTINGS_FRAGMENT);
            ft.commit();
        }

    }

    /**
     * Uses only cached last-known fixes and requests no new location, so it returns immediately.
     * getLastKnownLocation throws SecurityException without location permission, and nothing here
     * catches it.
     */
    public static String getCurrentLocation(Context mCtx){
        LocationManager lm = (LocationManager)mCtx.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled;
        boolean network_enabled;

        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled  = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        Location gps_loc  = null;
        Location net_loc  = null;
        Location finalLoc = null;

        if(gps_enabled) {
            gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if(network_enabled) {
            net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if(gps_loc != null && net_loc != null){
            // When both providers have a fix, the one with the smaller or equal getAccuracy()
            // radius, the more precise one, is kept, so a tie goes to GPS.
            if(gps_loc.getAccuracy()<=net_loc.getAccuracy()){
                finalLoc = gps_loc;
            } else {
                finalLoc = net_loc;
            }
        } else if(gps_loc!=null) {
            finalLoc = gps_loc;
        } else if(net_loc!=null) {
            finalLoc = net_loc;
        }

        String currentLocation = "";
        if(finalLoc!=null){
            // Longitude comes first: longitude 2.35 and latitude 48.85 give "2.35,48.85". With no
            // fix the result is "".
            currentLocation = finalLoc.getLongitude() + "," + finalLoc.getLatitude();
        }

        return currentLocation;
    }

    /**
     * popBackStack with flags 0 pops every entry above the one with homeFragmentId and leaves that
     * entry on top. The pop runs asynchronously, and exceptions such as a failed cast are
     * swallowed.
     */
    public static void popToHomeFragment(Activity activity){
        try {
            ((MainActivity)activity).getSupportFragmentManager().popBackStack(MainActivity.homeFragmentId,0);
            Log.d("Homefragment ID", Integer.toString(MainActivity.homeFragmentId));
        } catch(Exception e) { }
    }

    /**
     * Unlike launchFragment, this adds over the current fragment without hiding it. isHistory is
     * set before commit so the fragment has it when it starts.
     */
    public static void launchUpcomingPage(Activity act,Boolean isHistory){
        UpComingFragment upcmgFragment = new UpComingFragment();
        upcmgFragment.setIsHistory(isHistory);
        FragmentTransaction ft = (((MainActivity) act).getSupportFragmentManager()).beginTransaction();
        if(!Gymographic.isLowEndDevice()){
            ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        }
        ft.add(R.id.container, upcmgFragment, GymographicFragment.TAG_UPCOMING_FRAGMENT);
        ft.addToBackStack(GymographicFragment.TAG_UPCOMING_FRAGMENT);
        ft.commit();
    }

    /**
     * actId is handed to the fragment before commit; like launchUpcomingPage, the current fragment
     * is not hidden.
     */
    public static void launchSessionDetailPage(Activity act, String actId){
        SessionDetailFragment detailFragment = new SessionDetailFragment();
        detailFragment.setSessionActId(actId);

        FragmentTransaction ft = (((MainActivity) act).getSupportFragmentManager()).beginTransaction();
        if(!Gymographic.isLowEndDevice()){
            ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        }
        ft.add(R.id.container, detailFragment, GymographicFragment.TAG_SESSION_DETAIL_FRAGMENT);
        ft.addToBackStack(GymographicFragment.TAG_SESSION_DETAIL_FRAGMENT);
        ft.commit();
    }

    /**
     * The image source is the static downloadImageUrl, not anything on the view. A new task is
     * created per call because an AsyncTask can execute only once.
     */
    public static void downloadImage(ImageView imageview){
        new downloadImageTask().execute(imageview);
    }

    /**
     * Downloads in doInBackground on a worker thread and sets the drawable in onPostExecute on the
     * UI thread. If the download throws, d stays null and setImageDrawable(null) clears the view.
     */
    public static class downloadImageTask extends AsyncTask<ImageView, Void, Void>{

        ImageView imageView = null;
        Drawable d;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ImageView... params) {
            try {
                imageView = params[0];
                // getContent is cast to InputStream; "src" is only the source name given to the
                // Drawable.
                d = Drawable.createFromStream((InputStream)Utils.downloadImageUrl.getContent(), "src");
            } catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            imageView.setImageDrawable(d);
        }
    }

    /**
     * Must run on the UI thread, because it shows a toast, pops fragments and notifies an adapter
     * directly. Steps run in order: drop the token, clear the flag, log out of Facebook, refetch
     * launch config in the background, pop to home, toast, then update the drawer menu.
     */
    public static void logout(){
        removeFromSharedPreference(Utils.current_activity,Gymographic.APP_FILE,"auth_token");
        Utils.isLoggedIn = false;
        LoginManager.getInstance().logOut();
        fetchLaunchConfig(current_activity);
        popToHomeFragment(current_activity);
        Utils.showCustomToast(current_activity, "Logged out successfully", Toast.LENGTH_SHORT,SUCCESS);
        // Removes the item at index 4 and appends "Login" at the end, not at index 4. For example,
        // [a,b,c,d,e,f] becomes [a,b,c,d,f,Login]. The list needs at least 5 items or remove
        // throws IndexOutOfBoundsException.
        NavigationDrawerFragment.mNavAdapter._menuData.remove(4);
        NavigationDrawerFragment.mNavAdapter._menuData.add("Login");
        NavigationDrawerFragment.mNavAdapter.notifyDataSetChanged();

    }

    /**
     * Runs Data.logOut with current_activity on a worker thread, then shows a long success toast
     * on the UI thread.
     */
    private class LogoutTask extends AsyncTask<String, Void, Boolean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Data.logOut(current_activity);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            showCustomToast(current_activity, "Logged out successfully", Toast.LENGTH_LONG,SUCCESS);

        }
    }

    /**
     * Null or "" returns "", and "hello" returns "Hello". toUpperCase uses the default locale, and
     * the rest of the string is left unchanged.
     */
    public static String ucFirst(String input){
        if(input==null || input.equals("")){
            return "";
        }
        return input.substring(0, 1).toUpperCase() + input.substring(1, input.length());
    }

    public static UserState getUserState(){
        return Data.userState;
    }


    /**
     * Runs Data.fetchLaunchConfigParams on a new thread, which blocks that thread only. It then
     * posts a refresh of HomeFragment._actAdapter to current_activity's UI thread, so that static
     * adapter must exist when the runnable runs.
     */
    public static void fetchLaunchConfig(final Context ctx) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                Data.fetchLaunchConfigParams(ctx, "");
                current_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment._actAdapter.refreshItems(currentDateKey);
                    }
                });
            }
        });
        t.start();
    }

    public static void refreshHomeConfig(final Context ctx) {

    }

}
