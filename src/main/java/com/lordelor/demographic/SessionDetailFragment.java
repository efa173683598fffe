/*
 * Shows one activity's detail page: a ListView whose header holds the activity facts and action
 * buttons and whose rows are user reviews. The activity id comes through the static _actId, which
 * setSessionActId must set before the view is created. onCreateView starts ShowDetailPage, which
 * fetches the detail off the UI thread and stores it in the static _sessionD. It then attaches the
 * header and adapter and finally calls paintHeaderView to fill the header. If the load fails, the
 * list stays empty.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

public class SessionDetailFragment extends GymographicFragment {

	/**
	 * Static, so the header's click handlers read the last loaded detail; each load overwrites it,
	 * even with null.
	 */
	public static SessionDetail _sessionD;
	public static String _actId;
	public static SessionDetailAdapter _rtngsAdapter;
	ListView ratingView ;
	View headerView;
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		((MainActivity) activity).getSupportActionBar().setTitle(
				"Activity Details");

	}

	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
	}
	public void setSessionActId(String id){
		_actId= id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.upcoming_list, container, false);

		headerView = inflater.inflate(R.layout.list_header, null, false);

		ratingView = (ListView) rootView.findViewById(R.id.demo_list);
		// Loading starts each time the view is created; the header is not attached until the data
		// arrives.
		new ShowDetailPage().execute();

		setHasOptionsMenu(true);
		
		return rootView;

	}




	/**
	 * Must run after _sessionD is set and headerView is in the list. It reads _sessionD fields
	 * without null checks, so the address, about text and votes must all be present.
	 */
	public void paintHeaderView(){


		LinearLayout book = (LinearLayout) headerView.findViewById(R.id.reserve_btn);
		book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The activity's sessions are handed over through a static field that is set
				// before show is called.
				SelectTimeFragment frg = SelectTimeFragment.newInstance(activity);
				SelectTimeFragment._sessions = _sessionD._act.get_sessions();
				frg.show(((MainActivity)activity).getSupportFragmentManager(), TAG_SELECT_TIME_FRAGMENT);
			}
		});

		ImageView mapIcon = (ImageView) headerView.findViewById(R.id.map_icon);
		mapIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The geo URI centres on the location and also queries the same coordinates, with
				// the brand name in parentheses as the label; the name is encoded so spaces and
				// symbols survive.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("geo:"+_sessionD._location._x+","+_sessionD._location._y+"?q="+_sessionD._location._x+","+_sessionD._location._y+"("+Uri.encode(_sessionD._act.get_brandDisplayName())+")"));
				startActivity(intent);
			}
		});
		 ImageView image = (ImageView) headerView.findViewById(R.id.headerImage);
		 // The URL goes through the static Utils.downloadImageUrl, which is set immediately before
		 // downloadImage is called on the view.
		 Utils.downloadImageUrl = _sessionD.get_imageUrl();
		 Utils.downloadImage(image);
		 TextView name = (TextView) headerView.findViewById(R.id.name_text);
		 name.setText(_sessionD._act.get_brandDisplayName());
		 
		 TextView desc = (TextView) headerView.findViewById(R.id.desc_text);
		 desc.setText(_sessionD._act.get_activityDisplayName());
		 
		 TextView time = (TextView) headerView.findViewById(R.id.time_text);
		 time.setText(_sessionD._act._displayTime);
		 
		 TextView addressTxt = (TextView) headerView.findViewById(R.id.address_text);
		 addressTxt.setText(_sessionD._address.get_AddressString());

		 TextView amini = (TextView) headerView.findViewById(R.id.aminiteis_text);
		 amini.setText(_sessionD._amenities);
		 
		 TextView instr = (TextView) headerView.findViewById(R.id.instruc_text);
		 instr.setText(_sessionD._instruct);
		 
		 TextView about = (TextView) headerView.findViewById(R.id.about_text);
		 TextView aboutH = (TextView) headerView.findViewById(R.id.about_text_head);
		 // An empty about text hides both the text and its heading.
		 if(!_sessionD._about.equals("")){
			 about.setText(_sessionD._about);
		 }
		 else{
			 about.setVisibility(View.GONE);
			 aboutH.setVisibility(View.GONE);
		 }
		 						 
		 // Rating and vote count are filled only when votes is not exactly "0"; otherwise the
		 // layout's default text stays.
		 if(!_sessionD.get_votes().equals("0")){
			 TextView rating = (TextView) headerView.findViewById(R.id.rating_text);
			 rating.setText(_sessionD._rating);
			 
			 TextView votes = (TextView) headerView.findViewById(R.id.votes_text);
			 votes.setText(_sessionD.get_votes()+" votes");
		 }
		 
		 
		 Button writeReview = (Button) headerView.findViewById(R.id.reviewbutton);
		 writeReview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WriteReviewFragment frg = WriteReviewFragment.newInstance(Utils.current_activity);
					WriteReviewFragment._actId = _sessionD._act._activityid;
					frg.show(((MainActivity) Utils.current_activity).getSupportFragmentManager(), TAG_WRITE_REVIEW_FRAGMENT);
				}
			});
		 
		
		 // The reviews heading lives in rootView, not in the header, and is hidden when there are
		 // no ratings.
		 if(_sessionD._ratings == null || _sessionD._ratings.size() == 0){
			 
			 rootView.findViewById(R.id.reviews_text).setVisibility(View.GONE);
		 }
		
	}

	private class ShowDetailPage extends AsyncTask<Void, Void, SessionDetail> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((MainActivity) activity).helper
			.showProgressDialog("Loading data. Please wait...");
		}


		@Override
		protected SessionDetail doInBackground(Void... voids) {
			// Any exception from the fetch is swallowed and shows up as a null result.
			SessionDetail cont = null;
			try {
				cont = Data.fetchSessionDetail(activity,_actId);
			} catch (Exception e) {
			}

			return cont;
		}

		@Override
		protected void onPostExecute(SessionDetail result) {
			super.onPostExecute(result);

			// Stored even when null. The progress dialog is hidden before the null check, so it
			// closes on failure as well.
			_sessionD = result;
			((MainActivity) activity).helper.hideProgressDialog();
			// Nothing to show when the detail could not be loaded
			if (_sessionD == null) {
				return;
			}
			_rtngsAdapter = new SessionDetailAdapter(activity, _sessionD._ratings);
			// The header is added before setAdapter, the order older ListView versions require.
			ratingView.addHeaderView(headerView);
			ratingView.setAdapter(_rtngsAdapter);
			paintHeaderView();
			
						

		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
