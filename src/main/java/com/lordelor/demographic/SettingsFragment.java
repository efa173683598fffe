/*
 * Fills the settings screen from global login state: the user's name, email and a login/logout
 * button, plus buttons for upcoming sessions, history and going pro. onCreateView inflates the
 * layout and calls paintSettingsView once, so the labels and listeners reflect Utils.isLoggedIn
 * and the user state as they were at that moment. Each navigation button checks login first and
 * sends a logged-out user to LoginFragment instead. onPrepareOptionsMenu clears the menu and
 * retitles the action bar through the host MainActivity.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordelor.demographic.login.LoginFragment;
import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

public class SettingsFragment extends GymographicFragment {
	Session _ses = null;
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clearing drops items that other fragments or the activity added, so this screen shows
		// only its title. The cast below throws ClassCastException if the host is not
		// MainActivity.
		menu.clear();
		ActionBar actionBar = ((MainActivity) activity).getSupportActionBar();
		actionBar.setTitle("Settings");
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.setings, container, false);
		// Without this, onPrepareOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
		paintSettingsView();
	    return rootView;
  }

  
  
  public void paintSettingsView(){
	  TextView nameText = (TextView) rootView.findViewById(R.id.nametxt);
	  if(Utils.isLoggedIn){
		  nameText.setText(Utils.ucFirst(Data.userState._userName));
	  }else{
		  nameText.setText(Utils.ucFirst("User Name"));
	  }
	  
	  
	  TextView emailtxt = (TextView) rootView.findViewById(R.id.emailtxt);
	  if(Utils.isLoggedIn){
		  emailtxt.setText(Utils.ucFirst(Data.userState._userEmail));
	  }else{
		  // A logged-out user has no email to show, so the row is removed from the layout rather
		  // than showing a placeholder.
		  emailtxt.setVisibility(View.GONE);
	  }
	  
	  TextView loginbtn = (TextView) rootView.findViewById(R.id.loginButton);
	  if(Utils.isLoggedIn){
		  // When logged out, the button keeps the text from the layout.
		  loginbtn.setText("Log Out");
	  }
	  loginbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!Utils.isLoggedIn){
					Utils.launchFragment(activity, LoginFragment.class);
				}
				else{
					Utils.logout();
				}	
			}
	  	});
	  
	  
	  
	  TextView upcomingBtn = (TextView) rootView.findViewById(R.id.upcomingButton);
	  upcomingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!Utils.isLoggedIn){
					Utils.launchFragment(activity, LoginFragment.class);
				}
				else{
					Utils.launchUpcomingPage(activity, false);
				}
			}
	  	});
	  
	  
	  
	  TextView historyBtn = (TextView) rootView.findViewById(R.id.historyButton);
	  historyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!Utils.isLoggedIn){
					Utils.launchFragment(activity, LoginFragment.class);
				}
				else{
					// Differs from the upcoming button only in passing true.
					Utils.launchUpcomingPage(activity, true);
				}
			}
	  	});
	  
	  RelativeLayout paynow =(RelativeLayout) rootView.findViewById(R.id.pay_now);
	  // Pro users see the days remaining and get no click listener on the pay row. For example,
	  // _daysLeft "12" gives "12 days Left". Other users get a listener that leads to
	  // GoProFragment once they are logged in.
	  if(Utils.isUserPro()){
		  TextView daysLeft =(TextView) rootView.findViewById(R.id.pay_now_txt);
		  daysLeft.setText(Utils.getUserState()._daysLeft+" days Left");
	  }
	  else{
	  paynow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!Utils.isLoggedIn){
					Utils.launchFragment(activity, LoginFragment.class);
				}
				else{	
					Utils.launchFragment(activity, GoProFragment.class);
				}
			}
	  	});
	  }
  }


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
