/*
 * Feeds the review list on the detail screen, one row per Rating, and inflates the rating layout
 * only when no recycled row is passed in.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SessionDetailAdapter extends BaseAdapter{


	Activity _activity = null;

	public List<Rating> _ratings = new ArrayList<Rating>();
	/**
	 * Keeps the given list itself, so it must not be null: getCount calls size on it.
	 */
	public SessionDetailAdapter( Activity act,List<Rating> ratngs) {
		super();
		this._ratings = ratngs;
		_activity = act;
	}

	@Override
	public int getCount() {
		return _ratings.size();
	}

	@Override
	public Object getItem(int position) {
		return _ratings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View sessiontile = convertView;
		Rating rte = _ratings.get(position);

		if (sessiontile == null) {
			LayoutInflater mInflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			sessiontile = mInflater.inflate(R.layout.rating,null);
		}


		RatingBar rate = (RatingBar) sessiontile.findViewById(R.id.rating);
		// The rating text must parse as a float, e.g. "4.5"; otherwise a NumberFormatException is
		// thrown while the row is drawn.
		rate.setRating(Float.parseFloat(rte._rating));
		
		TextView name = (TextView) sessiontile.findViewById(R.id.name_text);
		name.setText(rte._userName);


		TextView review = (TextView) sessiontile.findViewById(R.id.rating_text);
		review.setText(rte._review);
		
		
		return sessiontile;	
	}

}
