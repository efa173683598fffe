package com.lordelor.demographic;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.lordelor.demographic.login.LoginEmailFragment;
import com.lordelor.demographic.login.LoginFragment;
import com.lordelor.demographic.login.LoginRegisterFragment;
import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    private View view(int id) {
        return current().rootView.findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private String drawerLastRow() {
        return ((TextView) NavigationDrawerFragment.mNavAdapter.getView(4, null, null).findViewById(R.id.menu_nametwo)).getText().toString();
    }

    private String storedToken() {
        return Utils.getFromSharedPreference(activity, Gymographic.APP_FILE, "auth_token", "");
    }

    private void emailLogin(String email, String password) {
        tapDrawerRow(4);
        tap(R.id.loginbutton);
        type(R.id.login_emailid, email);
        type(R.id.login_password, password);
        tap(R.id.loginbutton);
    }

    @Test
    public void loginScreenShowsTheIntroPagesAndItsButtonsOpenTheirScreens() {
        launch();
        tapDrawerRow(4);
        ViewPager pager = (ViewPager) view(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(view(R.id.indicator) instanceof com.viewpagerindicator.CirclePageIndicator);
        assertTrue(texts(pager).contains("Find gym, yoga and dance sessions near you"));
        pager.setCurrentItem(2, false);
        idle();
        List<String> pages = texts(pager);
        rotateAndGoBack();
        assertEquals(pages, texts(view(R.id.pager)));
        tap(R.id.loginbutton);
        assertTrue(current() instanceof LoginEmailFragment);
        activity.onBackPressed();
        idle();
        tap(R.id.signupbutton);
        assertTrue(current() instanceof LoginRegisterFragment);
        activity.onBackPressed();
        idle();
        tap(R.id.skip_btn);
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void emailLoginLogsInAndKeepsTheTokenForTheNextStart() {
        launch();
        emailLogin("asha@example.com", "asha123");
        assertTrue(current() instanceof HomeFragment);
        assertEquals("Logged in succesfully ", lastToast());
        assertEquals("Logout", drawerLastRow());
        assertFalse(storedToken().isEmpty());
        assertFalse(ShadowLog.getLogsForTag("DATA").toString().contains("asha123"));

        Utils.isLoggedIn = false;
        Data.userState = new UserState("", "User Name", "", "", false, 0);
        launch();
        assertTrue(Utils.isLoggedIn);
        assertEquals("asha rao", Data.userState._userName);
    }

    @Test
    public void enterInThePasswordFieldLogsInOnce() {
        launch();
        tapDrawerRow(4);
        tap(R.id.loginbutton);
        type(R.id.login_emailid, "asha@example.com");
        type(R.id.login_password, "asha123");
        TextView password = (TextView) view(R.id.login_password);
        password.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertTrue(Utils.isLoggedIn);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void emailLoginWithAWrongPasswordShowsTheFailureToast() {
        launch();
        emailLogin("asha@example.com", "wrong");
        assertTrue(current() instanceof LoginEmailFragment);
        assertEquals("We couldn't log you in. Please try again ", lastToast());
        assertFalse(Utils.isLoggedIn);
    }

    @Test
    public void forgotPasswordSendsTheMailOrAsksForTheEmail() {
        launch();
        tapDrawerRow(4);
        tap(R.id.loginbutton);
        tap(R.id.textViewClickHere);
        assertEquals("Please enter your registered mail and try again", lastToast());
        type(R.id.login_emailid, "asha@example.com");
        tap(R.id.textViewClickHere);
        assertEquals("A link to reset your password has been sent to asha@example.com", lastToast());
        assertEquals("[asha@example.com]", server.resetMails().toString());
    }

    private void register(String email) {
        tapDrawerRow(4);
        tap(R.id.signupbutton);
        type(R.id.name_text, "ravi kumar");
        type(R.id.username_text, email);
        type(R.id.phonenumber, "9800000002");
        type(R.id.password, "ravi123");
        tap(R.id.registerbutton);
    }

    @Test
    public void registrationCreatesTheAccountAndLogsIn() {
        launch();
        register("ravi@example.com");
        assertEquals("Your account is now registered", lastToast());
        assertTrue(current() instanceof HomeFragment);
        assertEquals("ravi@example.com", Data.userState._userEmail);
        assertEquals("9800000002", Data.userState._phone);
        assertEquals("Logout", drawerLastRow());
    }

    @Test
    public void registeringATakenEmailShowsTheFailureToast() {
        launch();
        register("asha@example.com");
        assertEquals("We couldn't register the account. Plase try again", lastToast());
        assertFalse(Utils.isLoggedIn);
    }

    private ShadowActivity.IntentForResult facebookButton() {
        tapDrawerRow(4);
        tap(R.id.fb_login_button);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void facebookLoginWithATokenLogsIn() {
        launch();
        ShadowActivity.IntentForResult login = facebookButton();
        assertEquals(LoginManager.LOGIN_ACTION, login.intent.getAction());
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token-1"));
        idle();
        assertTrue(Utils.isLoggedIn);
        assertEquals("Facebook User", Data.userState._userName);
        assertEquals("Logout", drawerLastRow());
    }

    @Test
    public void aCancelledFacebookLoginChangesNothing() {
        launch();
        ShadowActivity.IntentForResult login = facebookButton();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(Utils.isLoggedIn);
        assertTrue(current() instanceof LoginFragment);
    }

    private void assertLoggedOut(List<?> configBefore) throws Exception {
        waitFor(() -> Data._qlikproducts != configBefore);
        assertFalse(Utils.isLoggedIn);
        assertEquals("", storedToken());
        assertTrue(current() instanceof HomeFragment);
        assertEquals("Login", drawerLastRow());
        assertEquals("Logged out successfully", lastToast());
    }

    @Test
    public void logoutFromSettingsOrTheDrawer() throws Exception {
        loggedInAs("asha@example.com", "asha123");
        launch();
        tapDrawerRow(3);
        List<?> config = Data._qlikproducts;
        tap(R.id.loginButton);
        assertLoggedOut(config);

        loggedInAs("asha@example.com", "asha123");
        config = Data._qlikproducts;
        tapDrawerRow(4);
        assertLoggedOut(config);
    }
}
