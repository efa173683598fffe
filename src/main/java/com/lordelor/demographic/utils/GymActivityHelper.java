/*
 * Keeps one ProgressDialog per helper so its activity can show and hide an indeterminate spinner.
 * Each show overload reuses the tracked dialog while it is visible and builds a new one only when
 * none is showing; hideProgressDialog dismisses it only if it is visible. Exceptions from dialog
 * calls are printed and never reach the caller.
 */
package com.lordelor.demographic.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;

import com.lordelor.demographic.Gymographic;

public class GymActivityHelper {
    /**
     * Static, so every helper instance shares it, and volatile, so writes from one thread are seen
     * by others; no code in this class reads or writes it.
     */
    public static volatile Gymographic appState;
    protected Activity _activity;
    /**
     * The only dialog this helper tracks. Show calls made while it is visible leave it and its
     * text unchanged, so the first message stays on screen.
     */
    protected ProgressDialog progressDialog;
    private final Handler handler = new Handler();
    /**
     * Last message passed to the first two show overloads. It is updated even when an existing
     * dialog was kept, so it can differ from the text actually displayed.
     */
    private String progressMessage = null;
    public GymActivityHelper(Activity activity) {
        _activity = activity;
    }
    public void showProgressDialog(String message,Boolean cancelable) {
        try {
            Log.e("progress dialog", "Just message");
            // A dismissed dialog counts as not showing, so the next call replaces it with a new
            // one instead of reshowing the old one.
            if (progressDialog==null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(_activity);
                progressDialog.setMessage(message); progressDialog.setIndeterminate(true);
                // cancelable decides whether back press can cancel the dialog. A null cancelable
                // fails unboxing here; the exception is printed and no dialog is shown.
                progressDialog.setCancelable(cancelable);
                progressDialog.getWindow().setGravity(Gravity.CENTER);
                progressDialog.show();
            }
            progressMessage = message;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public void showProgressDialog(String message) {
        try {
            Log.e("progress dialog", "Just message");
            if (progressDialog==null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(_activity);
                progressDialog.setMessage(message); progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);

                progressDialog.getWindow().setGravity(Gravity.CENTER);
                progressDialog.show();
            }
            progressMessage = message;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog on the given activity rather than the stored one, makes it cancelable and
     * adds a Cancel button that calls the listener; unlike the other overloads, it does not record
     * the message.
     */
    public void showProgressDialog(String message, DialogInterface.OnClickListener listener, Activity activity) {
        try {
            Log.e("progress dialog", "message and cancel");
            if (progressDialog==null || !progressDialog.isShowing()) {

                if (Utils.getCurrentAPI() >= Build.VERSION_CODES.HONEYCOMB) {
                    progressDialog = new ProgressDialog(activity);
                } else {
                    progressDialog = new ProgressDialog(activity);
                }
                progressDialog.setMessage(message); progressDialog.setCancelable(true);
                progressDialog.setIndeterminate(true);
                progressDialog.setButton("Cancel", listener);
                progressDialog.show();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reference is kept after dismissing; later show calls see it as not showing and create a
     * fresh dialog.
     */
    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();


            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
