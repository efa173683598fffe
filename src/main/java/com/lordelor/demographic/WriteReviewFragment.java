/*
 * A dialog that collects a star rating and optional text and posts them for the activity id in the
 * static _actId. newInstance records the host activity and the new fragment in static fields. The
 * Done button starts Writereviewtask, which shows a progress dialog and calls Data.sendReview in
 * the background. It then shows a success or failure toast and dismisses the dialog through the
 * static reference.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

public class WriteReviewFragment extends DialogFragment {
	View rootView;
	/**
	 * Must be set before Done is pressed, because it is sent as the first argument to sendReview.
	 */
	public static String _actId = null;
	static Activity activity;
	/**
	 * Only the most recently created instance is kept, so the static dismiss methods act on that
	 * one alone.
	 */
	static WriteReviewFragment frag;
	public static WriteReviewFragment newInstance(Activity act) {
		activity = act;
		frag = new WriteReviewFragment();
		return frag;
	}

	@Override
	public void onStart() { 
		super.onStart();
		if (getDialog() == null)
			return;
	}
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	    
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.write_review, container, false);
			// Removes the dialog's title bar. requestFeature has to run before the window's
			// content is set.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			Button done = (Button) rootView.findViewById(R.id.donebutton);
			done.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View view) {
					TextView tview = (TextView) rootView.findViewById(R.id.optionalMessage);
					String review = tview.getText().toString().trim();
					RatingBar rate = (RatingBar) rootView.findViewById(R.id.rating);
					// The cast drops half stars. For example, 3.5 is sent as "3".
					int rating = (int)rate.getRating();
					new Writereviewtask().execute(_actId,String.valueOf(rating),review);
				}
			});
			return rootView;
	    }
	    	
			/**
			 * Dismisses the latest instance, the same as dismissDialog.
			 */
			public static void getPassword() {
				 if (frag != null)
					 frag.dismiss();
			}
			
			public static void dismissDialog() {
				if (frag != null)
						 frag.dismiss();
				}
			
			private class Writereviewtask  extends AsyncTask <String, Void, Boolean> {
				 
					@Override
					 protected void onPreExecute() {
						 super.onPreExecute();
						 ((MainActivity) activity).helper.showProgressDialog("Sending review. Please wait...");
					 }

					 @Override
					 protected Boolean doInBackground(String... params) { 
						 return Data.sendReview(activity, params[0],params[1],params[2]);
					 }
					 
					 @Override
					 protected void onPostExecute(Boolean result) {
						 super.onPostExecute(result);
						 ((MainActivity) activity).helper.hideProgressDialog();
						 // The dialog closes whether or not the post succeeded. Only the toast
						 // differs.
						 if (result == true) {
							 Utils.showCustomToast(Utils.current_activity, "Successfully posted the review ", Toast.LENGTH_SHORT, Utils.SUCCESS);
						 } else {
							 Utils.showCustomToast(Utils.current_activity, "We had a problem send the review. Please try again ", Toast.LENGTH_SHORT, Utils.FAILURE);
						 }
						 WriteReviewFragment.dismissDialog();
					 }
				 }
}
