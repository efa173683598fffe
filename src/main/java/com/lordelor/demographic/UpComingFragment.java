/*
 * Shows either upcoming or past bookings, chosen by _isHistory, which setIsHistory must set before
 * onCreateView runs. onCreateView inflates the list and header, then starts ShowUpcomingTask. That
 * task shows a progress dialog and fetches the matching list from Data in the background. On
 * success it attaches the header and a new UpComingAdapter over Data's list. The same flag picks
 * the action bar title.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordelor.demographic.utils.Data;

import java.util.ArrayList;
import java.util.List;

public class UpComingFragment extends GymographicFragment {
	
	ListView sessionsView; 
	View _headerView = null;
	/**
	 * Static, so it points at the adapter from the most recent successful load of any instance.
	 */
	public static UpComingAdapter _sessionsAdapter;
	public Boolean _isHistory = false;
	List<Session> _sessions = new ArrayList<Session>();
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		ActionBar actionBar = ((MainActivity) activity).getSupportActionBar();
		if(_isHistory){
			actionBar.setTitle("Sessions History");
		}
		else{
		actionBar.setTitle("Upcoming Sessions");
		}
	}
	
	public void setIsHistory(Boolean isHistory){
		_isHistory = isHistory;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.upcoming_list, container, false);
			_headerView = inflater.inflate(R.layout.upcoming_session_header, null, false);
			if(_isHistory){
				TextView descTxt = (TextView) _headerView.findViewById(R.id.description_text);
				descTxt.setText("Booking History");
			}
			setHasOptionsMenu(true);
			sessionsView = (ListView) rootView.findViewById(R.id.demo_list);
			new ShowUpcomingTask().execute();
	    return rootView;
  }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
		
	private class ShowUpcomingTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((MainActivity) activity).helper.showProgressDialog("Loading data. Please wait...");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b = null;
			try {
				if(_isHistory){
					// Each fetch pairs with the list read in onPostExecute: the expired fetch with
					// Data._bookedSessions, the upcoming fetch with Data._upcomingSessions.
					b = Data.fetchExpiredList(activity);
				}
				else{
					b = Data.fetchUpcomingList(activity);
				}
			}
			catch (Exception e) {}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			((MainActivity) activity).helper.hideProgressDialog();
			// result is null when the fetch threw
			if (Boolean.TRUE.equals(result)) {
				if(_isHistory){
					_sessions = Data._bookedSessions;
				}
				else{
						_sessions = Data._upcomingSessions;
					}
				// An empty result attaches neither the header nor the adapter, so the list stays
				// blank.
				if(_sessions.size()>0)	{
					_sessionsAdapter = new UpComingAdapter(activity, _sessions,_isHistory);
				
					// The header goes in before setAdapter, which older ListView versions require.
					sessionsView.addHeaderView(_headerView);
					sessionsView.setAdapter(_sessionsAdapter);
				}
			}
				
			}	
	}
}
