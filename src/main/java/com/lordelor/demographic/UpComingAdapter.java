/*
 * Binds a list of Session objects to rows of upcoming_session_layout for the upcoming and history
 * screens. The list is held by reference, so removing a cancelled row also changes the list the
 * caller passed in. Each row shows the time, names, day, duration, locality and short address. The
 * map icon opens a geo intent, and the cancel button cancels and drops the session. Tapping the
 * row pushes a TicketFragment for that session onto the back stack. In history mode the cancel
 * button is hidden.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordelor.demographic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UpComingAdapter extends BaseAdapter {
	Activity _activity = null;
	public List<Session> _sessions = new ArrayList<Session>();
	/**
	 * Chosen at construction. True hides the cancel button on every row.
	 */
	Boolean _isHistory=false;
	
	public UpComingAdapter(Activity act, List<Session> sessions,Boolean isHistory){
		_sessions = sessions;
		_activity = act;
		_isHistory = isHistory;
	}

	@Override
	public int getCount() {
		return _sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return _sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so the ids shift when a session is removed.
		return position;
	}

	public void refreshItems() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Session ses = _sessions.get(position);
		// Recycled row views are reused as they are, so each field and listener below is set on
		// every call, overwriting the previous row's values.
		View sessiontile = (convertView == null) ?
				(((LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.upcoming_session_layout, null))
				: convertView;
		
		TextView timeText = (TextView) sessiontile.findViewById(R.id.time_text);
		TextView nameText = (TextView) sessiontile.findViewById(R.id.name_text);
		TextView descText = (TextView) sessiontile.findViewById(R.id.description_text);		
		TextView detailTxt = (TextView) sessiontile.findViewById(R.id.details_text);
		TextView dayText = (TextView) sessiontile.findViewById(R.id.day_text);
		TextView addressTxt = (TextView) sessiontile.findViewById(R.id.address_text);
		timeText.setText(ses.getTimeString());
		nameText.setText(ses.get_brandDisplayName());
		descText.setText(ses.get_activityDisplayName());
		dayText.setText(ses.getDateWithDay());
		// Reads _address directly, so each session needs a non-null address.
		detailTxt.setText(ses._displayDuration+" | "+ses._address._locality);
		addressTxt.setText(ses.get_smallAddr());		
		
		ImageView mapIcon = (ImageView) sessiontile.findViewById(R.id.map_icon);
			sessiontile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.launchFragment(_activity, SessionDetailFragment.class);
				}
			});
			
			mapIcon.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					// The coordinates appear twice, as the geo point and in the q= query, with the
					// encoded brand name in parentheses as the place label.
					Intent intent = new Intent(Intent.ACTION_VIEW, 
					        Uri.parse("geo:" + ses.get_gymLoc()._x + "," + ses.get_gymLoc()._y + "?q=" + ses.get_gymLoc()._x + "," + ses.get_gymLoc()._y + "(" + Uri.encode(ses.get_brandDisplayName())+ ")")); 
					_activity.startActivity(intent);
					}
			});
			
			RelativeLayout cancelBtn = (RelativeLayout) sessiontile.findViewById(R.id.cancel_btn);
			if(_isHistory){
				cancelBtn.setVisibility(View.GONE);
			}
			else{
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancels first, then removes the session by the position captured when
						// this row was bound. notifyDataSetChanged makes the list rebind its rows,
						// so the remaining rows get listeners with their new positions.
						ses.CancelSession(true, null);
						_sessions.remove(position);
						refreshItems();
					}
				});
			}
			
			sessiontile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					final FragmentTransaction transaction;
					TicketFragment ticketFragment = new TicketFragment();
					// The session is handed over by field before the transaction commits, and
					// TicketFragment needs it before its onCreateView runs.
					ticketFragment._ses = ses;
					transaction = ((MainActivity) _activity).getSupportFragmentManager().beginTransaction();
					// Low-end devices skip the slide animations.
					if (!Gymographic.isLowEndDevice()) {
						transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
					}
					
					// add rather than replace keeps the list's fragment under the ticket, and the
					// back stack entry lets Back return to it.
					transaction.add(R.id.container, ticketFragment, GymographicFragment.TAG_TICKET_FRAGMENT);
					transaction.addToBackStack(GymographicFragment.TAG_TICKET_FRAGMENT);
					transaction.commit();
					
				}
			});
			
			
		return sessiontile;
	}
}
