/*
 * Shows the registration form, with email, name, password and phone fields, and a register button
 * that reads them and starts a background task. The task calls Data.register and, only if that
 * succeeds, logs in through Data.login with the same email and password, so the result is true
 * only when both steps succeed. On success it returns to the home fragment and swaps the
 * navigation drawer's login entry for a logout entry; on failure it shows a toast. The email field
 * is kept so onPause and onBackPressed can hide the keyboard tied to it.
 */
package com.lordelor.demographic.login;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class LoginRegisterFragment extends GymographicFragment {
	EditText emailText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.register, container, false);
		setHasOptionsMenu(true);
		 emailText = (EditText) rootView.findViewById(R.id.username_text);
		 EditText username = (EditText) rootView.findViewById(R.id.name_text);
		 EditText password = (EditText) rootView.findViewById(R.id.password);
		 EditText phone = (EditText) rootView.findViewById(R.id.phonenumber);
		 // Gives all four fields the same sans-serif face, replacing whatever face the layout set.
		 emailText.setTypeface(Typeface.SANS_SERIF);
		 username.setTypeface(Typeface.SANS_SERIF);
		 password.setTypeface(Typeface.SANS_SERIF);
		 phone.setTypeface(Typeface.SANS_SERIF);
		return rootView;
	}
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
	 @Override
	    public void onPrepareOptionsMenu(Menu menu) {
	        super.onPrepareOptionsMenu(menu);
	        // Clears menu items so only the "Register" title shows.
	        menu.clear();
			((MainActivity) activity).getSupportActionBar().setTitle("Register");
	    }
	 
	 public void onBackPressed() {
		 FragmentManager fm = getActivity().getSupportFragmentManager();
		 // The keyboard is hidden before the pop, so it does not stay open over the previous
		 // screen.
		 hideKeypad(emailText,false);
		 MainActivity.popFragment(fm, activity);
	 }
	 
	 @Override
	 public void onDestroy() {
		 super.onDestroy();
	 }
	 
	 @Override
	    public void onPause() {
	        super.onPause();
	        hideKeypad(emailText,false);
	    }
	 
	 @Override
	 public void onResume() {
		 super.onResume();
		Button registerButton =(Button) rootView.findViewById(R.id.registerbutton);
		if(registerButton!=null){
			registerButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					createAccount(v);
				}
			});
		}
		
		EditText passwdEditText = (EditText) rootView.findViewById(R.id.password);
		// Returns true for every action without acting, so the keyboard's action key on the
		// password field consumes the event; only the register button creates the account.
		passwdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return true;
			}
		});
	 }
	 
	 /**
	  * Fields are trimmed but not checked, so empty values reach Data.register. The argument order
	  * matters: the task reads index 0 as email, 1 as phone, 2 as password and 3 as name.
	  */
	 public void createAccount(View v){
		 String email = ((TextView)rootView.findViewById(R.id.username_text)).
				 getText().toString().trim();
		 String password = ((TextView)rootView.findViewById(R.id.password)).
				 getText().toString().trim();
		 String phone = ((TextView)rootView.findViewById(R.id.phonenumber)).
				 getText().toString().trim();
		 String nameStr = ((TextView)rootView.findViewById(R.id.name_text)).
				 getText().toString().trim();
		
		 new CreateAccountTask().execute(email, phone, password,  nameStr);
	 }
	 
	 private class CreateAccountTask extends  AsyncTask<String,Void,Boolean>{
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				((MainActivity)activity).helper.showProgressDialog("Creating account. Please wait...");
			}
			@Override
			protected Boolean doInBackground(String... params) {
				  // Reuses params[0] and params[2], the email and password just registered, for
				  // the login, so a failed registration never attempts a login.
				  if(Data.register(activity, params[0], params[1], params[2], params[3])==true){
					return Data.login(activity, params[0], params[2]);
				} else{
					return false;
				}
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				((MainActivity)activity).helper.hideProgressDialog();
				// Unboxes the Boolean; on success the fragment pops to home before the toast and
				// the drawer update.
				if(result==true){
					Utils.popToHomeFragment(activity);
					Utils.showCustomToast(Utils.current_activity,"Your account is now registered",Toast.LENGTH_SHORT,Utils.SUCCESS);
					
					NavMenuAdapter adapter = NavigationDrawerFragment.mNavAdapter;
					// Swap the navigation drawer's login entry for a logout entry
					adapter._menuData.remove(4);
					adapter._menuData.add("Logout");
					adapter.notifyDataSetChanged();
				}else{
					Utils.showCustomToast(Utils.current_activity,"We couldn't register the account. Plase try again",Toast.LENGTH_SHORT,Utils.FAILURE);
				}
			}
	 	}
	
}
