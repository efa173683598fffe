/*
 * Renders a booked session as a pass: the logged-in user's name and phone from Data.userState,
 * then the booking id, brand and activity, full address and time from _ses. The layout is inflated
 * and painted once in onCreateView. onSaveInstanceState and the restore branch there carry _ses
 * across recreation under KEY_SESSION.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Shows the pass for one session. _ses must be assigned before onCreateView runs, because
 * paintTicketView reads it directly. It is saved with the fragment, so a fragment that the
 * system recreates gets it back.
 */
public class TicketFragment extends GymographicFragment {
  SupportMapFragment googleMap;
  Session _ses = null;
  private static final String KEY_SESSION = "ticket_session";
  
  @Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		ActionBar actionBar = ((MainActivity) activity).getSupportActionBar();
		actionBar.setTitle("Your Pass");
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.qlick_ticket, container, false);
		// A restored value replaces whatever a caller assigned, so a recreated fragment paints the
		// session it had before.
		if (savedInstanceState != null) {
			_ses = (Session) savedInstanceState.getSerializable(KEY_SESSION);
		}
		setHasOptionsMenu(true);
		paintTicketView();
	    return rootView;
  }

  
  
  public void paintTicketView(){
	  TextView namePhnText = (TextView) rootView.findViewById(R.id.name_phn_txt);
	  // Name and phone come from the global user state rather than from the session, so
	  // Data.userState must be set whenever the pass is shown.
	  namePhnText.setText(Utils.ucFirst(Data.userState._userName)+"\n"+Data.userState.get_phone());
	  
	  
	  TextView bookingIdText = (TextView) rootView.findViewById(R.id.bookingid_text);
	  bookingIdText.setText("QLIK PASS ID\n"+_ses.get_bookingId());
	  
	  
	  TextView nameTtxt = (TextView) rootView.findViewById(R.id.gym_text);
	  // Brand and activity share one line, joined as "Brand, Activity" after each is capitalised.
	  nameTtxt.setText(Utils.ucFirst(_ses.get_brandDisplayName())+", "+Utils.ucFirst(_ses.get_activityDisplayName()));
	  
	  
	  TextView addressText = (TextView) rootView.findViewById(R.id.adress_text);
	  addressText.setText(Utils.ucFirst(_ses.get_FullAddr()));
	  
	  
	  
	  TextView timeText = (TextView) rootView.findViewById(R.id.time_text);
	  timeText.setText(Utils.ucFirst(_ses.getTimeStringInTicket()));
  }


	  
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putSerializable only accepts a Serializable, so Session has to stay Serializable for
		// this to compile.
		outState.putSerializable(KEY_SESSION, _ses);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
