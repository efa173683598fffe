/*
 * Walks from settings to the subscribe screen, checks the plans, the coupon text and the terms
 * link, and opens a plan's payment page in the app's WebView. The payment page is fetched directly
 * to find the gateway's redirect, which is then handed to the WebView's client as a navigation.
 * Whether the user became pro is read through Utils.isUserPro and a fresh launch config fetch.
 */
package com.lordelor.demographic;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubscribeTest extends AppTestBase {

    /**
     * Needs a logged-in user; settings row 3 then pay_now leads to the subscribe screen, whose
     * root view is returned.
     */
    private View openSubscribe() {
        loggedInAs("asha@example.com", "asha123");
        launch();
        tapDrawerRow(3);
        current().rootView.findViewById(R.id.pay_now).performClick();
        idle();
        return current().rootView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void subscribeScreenShowsThePlansAndAPlanOpensItsPaymentPage() {
        View plans = openSubscribe();
        assertEquals("Use FIRSTFIT for 10% off your first pass", text(plans, R.id.couponsId));
        assertEquals("1 Day Pass Rs 149", text(plans, R.id.day_days_txt) + " " + text(plans, R.id.day_price_txt));
        assertEquals("7 Day Pass Rs 699", text(plans, R.id.weekly_days_txt) + " " + text(plans, R.id.weekly_price_txt));
        assertEquals("30 Day Pass Rs 1999", text(plans, R.id.monthly_days_txt) + " " + text(plans, R.id.monthly_price_txt));

        plans.findViewById(R.id.termstvreturnchars).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Utils.terms_url, terms.getDataString());

        // The day pass opens PaymentFragment with a URL on the test server for product qlik.1day,
        // and the WebView has loaded exactly that URL.
        plans.findViewById(R.id.days_btn).performClick();
        idle();
        assertTrue(current() instanceof PaymentFragment);
        assertEquals(server.url() + "/pay/?product=qlik.1day", PaymentFragment.url);
        WebView page = (WebView) current().rootView.findViewById(R.id.webView1);
        assertEquals(PaymentFragment.url, shadowOf(page).getLastLoadedUrl());
    }

    /** Pays for the month plan as the web page would, and returns the gateway's redirect. */
    private String payForTheMonth() throws Exception {
        openSubscribe().findViewById(R.id.monthly_btn).performClick();
        idle();
        // Reads the payment page over HTTP; the "\A" delimiter makes Scanner return the whole
        // body, and the first href in it is the redirect.
        try (InputStream in = new URL(PaymentFragment.url).openStream()) {
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertTrue(link.find());
            return link.group(1);
        }
    }

    private void redirect(String url) {
        WebView page = (WebView) current().rootView.findViewById(R.id.webView1);
        // The client's shouldOverrideUrlLoading is called as the WebView would call it when the
        // page navigates to the redirect.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        idle();
    }

    @Test
    public void anUnpaidPaymentIsRefusedAndTheUserStaysUnsubscribed() throws Exception {
        // Without markPaid the payment counts as unpaid: failure toast, user still not pro, back
        // on home.
        redirect(payForTheMonth());
        assertEquals("Your Payment is unsuccessful. Please Try again!", lastToast());
        assertFalse(Utils.isUserPro());
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void aPaidPaymentSubscribesTheUser() throws Exception {
        String success = payForTheMonth();
        // The payment id is cut from the redirect's query: for "...?payment_id=p42&status=ok" the
        // regex keeps "p42", which the server marks paid before the redirect is handled.
        server.markPaid(success.replaceAll(".*payment_id=([^&]+).*", "$1"));
        redirect(success);
        assertEquals("Your Payment is successful. Try booking some sessions now!!", lastToast());
        assertTrue(Utils.isUserPro());
        // Refetching the launch config refreshes Data.userState, which now shows 30 days left for
        // the month plan.
        Data.fetchLaunchConfigParams(activity, "");
        assertEquals("30", Data.userState._daysLeft);
    }
}
