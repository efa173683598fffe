/*
 * Shows the email login screen, where the user types an email and password. The login button or
 * the password field's submit action starts a background task that calls Data.login; on success it
 * returns to the home fragment and swaps the navigation drawer's login entry for a logout entry.
 * The "click here" text instead checks that the trimmed email is not empty and sends it to
 * Data.forgotPassword in its own task. Listeners are attached in onResume, so the view from
 * onCreateView must already exist. Both tasks show and hide a progress dialog through the host
 * activity's helper, so that activity must be a MainActivity.
 */
package com.lordelor.demographic.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelor.demographic.GymographicFragment;
import com.lordelor.demographic.MainActivity;
import com.lordelor.demographic.NavigationDrawerFragment;
import com.lordelor.demographic.R;
import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.NavMenuAdapter;
import com.lordelor.demographic.utils.Utils;

public class LoginEmailFragment extends GymographicFragment implements View.OnTouchListener {
	EditText emailText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		activity = getActivity();
		 // Pan mode shifts the window so the focused field stays visible above the soft keyboard,
		 // rather than resizing the layout.
		 getActivity().getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		rootView = inflater.inflate(R.layout.loginpage, container, false);
		setHasOptionsMenu(true);
		// Kept in a field so onPause and onBackPressed can hand this input to hideKeypad.
		emailText = (EditText) rootView.findViewById(R.id.login_emailid);
		return rootView;
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	@Override
    public void onPause() {
        super.onPause();
        // Drops the keyboard tied to the email field as the fragment leaves the foreground, so it
        // is not left open over the next screen.
        hideKeypad(emailText, false);
    }
	@Override
    public void onResume() {
        super.onResume();
		// Listeners are set again on each resume; setOnClickListener replaces the previous
		// listener, so repeated resumes do not stack handlers.
		Button loginButton = (Button) rootView.findViewById(R.id.loginbutton);
		if(loginButton!=null){
			loginButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					login(v);
				}
			});
		}
		
		TextView clickHereText = (TextView) rootView.findViewById(R.id.textViewClickHere);
		if(clickHereText!=null){
			clickHereText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					forgotpassword(v);
				}
			});
		}
		
		EditText passwdEditText = (EditText) rootView.findViewById(R.id.login_password);
		passwdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// GO, DONE and IME_NULL (a hardware enter key) all submit. The enter key reports
				// both its down and its up, and only the down submits. Returning true consumes
				// every editor action, including ones that do not submit.
				if ((actionId == EditorInfo.IME_ACTION_GO||actionId == EditorInfo.IME_ACTION_DONE||actionId==EditorInfo.IME_NULL)
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					login(v);
				}
				return true;
			}
		});
	}
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing the menu removes items added elsewhere, so only the title set below remains.
        menu.clear();
		((MainActivity) activity).getSupportActionBar().setTitle("Email Login");
    }



	/**
	 * Reports every key as handled without acting on it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    return true;
	}

	/**
	 * The keyboard is hidden before the pop, so it does not stay open over the previous fragment.
	 */
	public void onBackPressed() {

		FragmentManager fm = getActivity().getSupportFragmentManager();
		hideKeypad(emailText, false);
		MainActivity.popFragment(fm, activity);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
   
	 /**
	  * Both fields are read fresh from the view and trimmed, but not checked, so an empty email or
	  * password goes straight to the task. doInBackground reads only indexes 0 and 2, so the
	  * middle empty string does not reach Data.login.
	  */
	 public void login(View v){
		 String email = ((TextView)rootView.findViewById(R.id.login_emailid)).
				 getText().toString().trim();
		 String password = ((TextView)rootView.findViewById(R.id.login_password)).
				 getText().toString().trim();
		 
		 new LoginTask().execute(email,"",password);
	 }
	 
	 public void forgotpassword(View v){
		 String email = ((TextView)rootView.findViewById(R.id.login_emailid)).
				 getText().toString().trim();
		 // trim() never returns null, so only the empty check decides the branch; an email of only
		 // spaces trims to "" and shows the prompt toast.
		 if(email!=null && !email.equals("")){
			 new ForgotPasswordTask().execute(email);
			 
		 }else{
			 Utils.showCustomToast(Utils.current_activity, "Please enter your registered mail and try again", Toast.LENGTH_SHORT, Utils.FAILURE);
		 }
	 }
	 
	  /**
	   * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
	   * worker thread, which keeps the blocking Data.login call off the UI thread.
	   */
	  private class LoginTask extends  AsyncTask<String,Void,Boolean>{
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				((MainActivity)activity).helper.showProgressDialog("Logging in. Please wait...");
			}
			@Override
			protected Boolean doInBackground(String... params) {
				return Data.login(activity, params[0], params[2]);
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				((MainActivity)activity).helper.hideProgressDialog();
				if(result==true){
					Utils.popToHomeFragment(activity);
					Utils.showCustomToast(Utils.current_activity,"Logged in succesfully ",Toast.LENGTH_SHORT,Utils.SUCCESS);
					
					NavMenuAdapter adapter = NavigationDrawerFragment.mNavAdapter;
					// Swap the navigation drawer's login entry for a logout entry
					adapter._menuData.remove(4);
					// Removing index 4 and then appending puts "Logout" last; with five entries it
					// takes the same slot, and with more it moves to the end.
					adapter._menuData.add("Logout");
					adapter.notifyDataSetChanged();
				}else{
					Utils.showCustomToast(Utils.current_activity,"We couldn't log you in. Please try again ",Toast.LENGTH_SHORT,Utils.FAILURE);
				}
			}
		 }
	  private class ForgotPasswordTask extends  AsyncTask<String, Void, Boolean>{

			/**
			 * Set in doInBackground so onPostExecute can name the address in the success toast.
			 */
			String emailStrng = "";

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				((MainActivity)activity).helper.showProgressDialog("Sending Link to this mail ... ");
			}

			@Override
			protected Boolean doInBackground(String... params) {
				emailStrng = params[0];
				// Uses Utils.current_activity as the context, whereas LoginTask passes this
				// fragment's activity.
				return Data.forgotPassword(Utils.current_activity, params[0]);
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				((MainActivity)activity).helper.hideProgressDialog();
				if(result==true){
					
						Utils.showCustomToast(Utils.current_activity, "A link to reset your password has been sent to "+emailStrng, Toast.LENGTH_LONG, Utils.SUCCESS);
					
				}else{
					Utils.showCustomToast(Utils.current_activity, "We have trouble resetting your password. Please try again with your registered email", Toast.LENGTH_SHORT, Utils.FAILURE);
				}
			}
	  }
}
