/*
 * Shows the login landing screen: a ViewPager of intro pages with a circle indicator, optional
 * automatic paging driven by a Timer, and buttons that open the email login or registration
 * screens or pop this screen. Auto-scroll starts only when the static _shotAutoscroll flag is set
 * before onCreateView, and the Timer thread posts each page change back to the UI thread through
 * RemindTask. Facebook login is started by the static onFblogin, which creates the shared
 * CallbackManager that onActivityResult later forwards results to. A successful Facebook login
 * sends the access token to Data.FBlogin in a background task, then returns home and swaps the
 * drawer's login entry for a logout entry.
 */
package com.lordelor.demographic.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lordelor.demographic.GymographicFragment;
import com.lordelor.demographic.MainActivity;
import com.lordelor.demographic.NavigationDrawerFragment;
import com.lordelor.demographic.R;
import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.NavMenuAdapter;
import com.lordelor.demographic.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class LoginFragment extends GymographicFragment {
	LoginFragmentAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	/**
	 * Next page index for auto-scroll; RemindTask advances it after each move.
	 */
	int pagee=0;
	LinearLayout mainContent;
	private LinearLayout linLayout;
	/**
	 * Static so the static onFblogin and this instance's onActivityResult share one manager.
	 */
	public static CallbackManager callbackmanager;
	public static Boolean _shotAutoscroll = false;
	public static int page = 0;
	public static String loginRef = "";
	/**
	 * Static so click handlers can cancel auto-scroll; each pageSwitcher call overwrites it with a
	 * new Timer.
	 */
	public static Timer timer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = getActivity();
		rootView = inflater.inflate(R.layout.login_swipe_options, container,
				false);
		mainContent = (LinearLayout) rootView.findViewById(R.id.main_content);
		// The child fragment manager scopes the page fragments to this fragment rather than to the
		// activity.
		mAdapter = new LoginFragmentAdapter(getChildFragmentManager());

		mPager = (ViewPager) rootView.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mPager.setCurrentItem(0);
		if (_shotAutoscroll) {
			pageSwitcher(4);

		}

		linLayout = (LinearLayout) rootView.findViewById(R.id.login_optionsll);
		if (linLayout != null) {
			// An empty click listener makes the layout clickable, so taps on it are consumed here
			// instead of reaching views behind it.
			linLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		// Only logs page events; no paging behaviour depends on this listener.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.i("LoginFragment", "on page selected");

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.i("LoginFragment", "on page scrolled");

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.i("LoginFragment", "on page changed");

			}
		});
		setHasOptionsMenu(true);

		return rootView;
	}
	
	/**
	 * Starts scrolling the intro pager automatically.
	 * 
	 * @param secs interval between page changes, in seconds
	 */
	public void pageSwitcher(int secs) {
		timer = new Timer(); // At this line a new Thread will be created
		// A delay of 0 makes the first tick run at once. secs * 1000 converts to the millisecond
		// period, so pageSwitcher(4) changes pages every 4000 ms.
		timer.scheduleAtFixedRate(new RemindTask(), 0, secs * 1000); // period in milliseconds
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		((MainActivity) activity).getSupportActionBar().setTitle("Login & Sign up");
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	@Override
    public void onPause() {
        super.onPause();
    }
	@Override
    public void onResume() {
        super.onResume();
        Button loginButton =(Button) rootView.findViewById(R.id.loginbutton);
		if(loginButton!=null){
			// Opening the next screen also cancels the auto-scroll timer so it stops moving pages.
			loginButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginOptionButton(null);
					if(timer!=null){
			        	 timer.cancel();
			         }
				}
			});
		}
		Button signupbutton = (Button) rootView.findViewById(R.id.signupbutton);
		if(signupbutton!=null){
			signupbutton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					registration(null);
					if(timer!=null){
			        	 timer.cancel();
			         }
				}
			});
		}
		
		Button skipBtn = (Button) rootView.findViewById(R.id.skip_btn);
		if(skipBtn!=null){
			skipBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					FragmentManager fm = getActivity().getSupportFragmentManager();
					MainActivity.popFragment(fm, activity);
				}
			});
			if(timer!=null){
	        	 timer.cancel();
	         }
		}
	}
	
	public void registration(View v){
		 Utils.launchFragment(activity, LoginRegisterFragment.class);
		
	 }

	public void loginOptionButton(View v) {
		Utils.launchFragment(activity, LoginEmailFragment.class);

	}

	/**
	 * Runs on the Timer's own thread, so it posts the page change to the UI thread, where views
	 * may be touched. Trace with 4 seconds: pagee starts at 0, and ticks at 0, 4, 8, 12 and 16 s
	 * show pages 0 to 4, leaving pagee at 5. The tick at 20 s sees pagee > 4, jumps to page 0
	 * without animation and cancels the timer.
	 */
	class RemindTask extends TimerTask {

		public void run() {
			activity.runOnUiThread(new Runnable() {

				public void run() {
					if (pagee > 4) {
						mPager.setCurrentItem(0);
						
						if(timer!=null){
				        	 timer.cancel();
				         }
					} else {
						// Post-increment shows the current index, then advances it for the next
						// tick.
						mPager.setCurrentItem(pagee++, true);

					}

				}
			});
		}
	}

	/**
	 * Each call creates a new callback manager and registers a new callback. The manager must
	 * exist before the login activity returns, because onActivityResult forwards the result to it.
	 */
	public static void onFblogin() {
		callbackmanager = CallbackManager.Factory.create();
		// Asks for read permissions on the user's email, friend list and public profile.
		LoginManager.getInstance().logInWithReadPermissions(Utils.current_activity,
				Arrays.asList("email", "user_friends", "public_profile"));

		LoginManager.getInstance().registerCallback(callbackmanager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// Only the token string goes on; FBLoginTask passes it to Data.FBlogin off
						// the UI thread.
						String accesstoken = loginResult.getAccessToken().getToken();
						new FBLoginTask().execute(accesstoken);
					}

					@Override
					public void onCancel() {
						Log.d("LoginFragment", "On cancel");
						Log.i("LoginFragment", "fb cencel");

					}

					@Override
					public void onError(FacebookException exception) {
						Log.d("LoginFragment", exception.toString());
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the Facebook callback manager, which picks out its own requests
		// and runs the matching callback.
		callbackmanager.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Static, so it holds no fragment reference; it reaches the UI through Utils.current_activity,
	 * which must be a MainActivity both when the task starts and when it finishes.
	 */
	private static class FBLoginTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((MainActivity)Utils.current_activity).helper.showProgressDialog("Logging in. Please wait...");
		}

		@Override
		protected Boolean doInBackground(String... params) {

			return Data.FBlogin(Utils.current_activity, params[0]);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			((MainActivity)Utils.current_activity).helper.hideProgressDialog();
			if (result == true) {
				Utils.popToHomeFragment(Utils.current_activity);
				Utils.showCustomToast(Utils.current_activity,"Logged in succesfully ",Toast.LENGTH_SHORT,Utils.SUCCESS);
				NavMenuAdapter adapter = NavigationDrawerFragment.mNavAdapter;
				// Swap the navigation drawer's login entry for a logout entry
				adapter._menuData.remove(4);
				adapter._menuData.add("Logout");
				adapter.notifyDataSetChanged();
			} else {
				Utils.showCustomToast(Utils.current_activity,"We couldn't login to the account. Please try again ",Toast.LENGTH_SHORT,Utils.FAILURE);
			}
		}
	}
}
