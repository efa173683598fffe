/*
 * Shows a payment page in a WebView and turns a successful gateway redirect into a subscription.
 * The static url is loaded when the view is created, and getUrlTask can fetch a payment URL and
 * load it instead. When a navigation URL matches the gateway success page, the payment id is cut
 * out of it and passed to createSubscriber. That task then returns to the home screen and, on
 * "success", marks the shared user state as subscribed. Progress is shown through the MainActivity
 * helper and hidden when a page finishes loading. A separate static ProgressDialog is shared by
 * all instances and is dismissed when Back is pressed.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

public class PaymentFragment extends GymographicFragment {
    WebView paymentView;
    /**
     * Static so a caller can set it before the fragment is shown; onCreateView loads whatever it
     * holds at that moment.
     */
    public static String url = "";
    /**
     * Static, so one dialog is tracked across all instances and the static removeDialog can reach
     * it.
     */
    static ProgressDialog dialog = null;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {

        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.webview, container, false);
        paymentView = (WebView) rootView.findViewById(R.id.webView1);
        // paymentView must be assigned before this call, because loadWebView configures it.
        loadWebView(url);
        setHasOptionsMenu(true);
        return rootView;
    }

    public void loadWebView(String url){
        paymentView.getSettings().setJavaScriptEnabled(true);
        paymentView.loadUrl(url);
        paymentView.setWebViewClient(new WebViewClient() {
            // Hides the helper progress dialog that getUrlTask or createSubscriber opened, once
            // any page finishes.
            @Override
            public void onPageFinished(WebView view, String url) {
                ((MainActivity)activity).helper.hideProgressDialog();

            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            // Any load error is reported to the user as a failed transaction, and the WebView
            // stays on screen.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Utils.showCustomToast(activity,"Your transaction was unsuccessful. Please try again later.", Toast.LENGTH_LONG, Utils.FAILURE);
            }

           @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("PAY On onPageFinished",url);

               // A redirect to the success page carries the payment id
               if(url.contains("http://api.payment-gateway.example/home/") && url.contains("success")){
                  String id = url.replace("http://api.payment-gateway.example/home/?payment_id=","").replace("&status=success","");
                   Log.i("PAY",id);
                   // Registers the subscription off the main thread; the result is handled in
                   // createSubscriber.onPostExecute.
                   new createSubscriber().execute(id);

               }

               // Returning false lets the WebView load the URL itself, including the success page.
               return false;

            }
        });
        // The WebView needs focus to receive key events, otherwise the Back listener below never
        // fires.
        paymentView.setFocusableInTouchMode(true);
        paymentView.requestFocus();
        paymentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        removeDialog();
               }
                // Returning false leaves Back to its default handling after the dialog is
                // dismissed.
                return false;

            }
        });
    }

    public void showDialog(String message) {
        try {
            // A new dialog is created only when none is showing, so repeated calls do not stack
            // dialogs, and the message of a dialog already on screen is not changed.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ProgressDialog(activity);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Detaches the WebView from its parent, destroys it and clears the field, so later calls skip
     * the teardown; the action bar is shown again in either case.
     */
    public void removeWebView(){
        if(paymentView != null) {
            ViewGroup vg = (ViewGroup) paymentView.getParent();
            vg.removeView(paymentView);
            paymentView.setFocusable(true);
            paymentView.removeAllViews();
            paymentView.clearHistory();
            paymentView.destroy();
            paymentView = null;
        }
        ((MainActivity)activity).getSupportActionBar().show();

    }

    public static void removeDialog() {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
	}


    private class getUrlTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((MainActivity)activity).helper.showProgressDialog("Processing. Please wait...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return Data.getPaymentUrl(activity);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result means no payment URL was obtained.
            if (!result.equals(""))
                loadWebView(result);
            else {
                Utils.showCustomToast(Utils.current_activity,"We couldn't proceed to payment. Please try again ",Toast.LENGTH_SHORT,Utils.FAILURE);
            }
        }
    }

    private class createSubscriber extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((MainActivity)activity).helper.showProgressDialog("Processing. Please wait...");
        }

        @Override
        protected String doInBackground(String... params) {
            return Data.createSubscriber(activity,params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((MainActivity)activity).helper.hideProgressDialog();
            // Returns to home before the result toast, whatever the outcome.
            Utils.popToHomeFragment(activity);
            if (result.equals("success")) {
                // These writes go to the shared user state, so other screens see the new
                // subscription and a count of 30 days.
                Utils.getUserState()._isSubscribe = true;
                Utils.getUserState()._daysLeft = "30";

                Utils.showCustomToast(activity,"Your Payment is successful. Try booking some sessions now!!", Toast.LENGTH_LONG, Utils.SUCCESS);

            } else {
                Utils.showCustomToast(activity,"Your Payment is unsuccessful. Please Try again!", Toast.LENGTH_LONG, Utils.FAILURE);
            }
        }
    }
}
