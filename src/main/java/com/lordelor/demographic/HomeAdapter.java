/*
 * Backs a list of gym activity tiles by keeping the full activity list for the chosen key and a
 * filtered list that the rows actually show. refreshItems loads the activities stored under a key
 * in Data.horizDates and then calls applyFilters. applyFilters rebuilds the shown list from two
 * static filter lists that every adapter instance shares. getView binds each shown activity into a
 * session_item tile and wires taps to a detail page or a time picker.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
	
	Activity _activity;
	/**
	 * Static, so the selection is shared by every adapter and survives adapter recreation;
	 * applyFilters keeps nothing while either list is empty.
	 */
	static List<String> filtersSelected = new ArrayList<>();
	static List<String> timingsfiltersSelected = new ArrayList<>();
    public List< GymActivity> _activities = new ArrayList<GymActivity>();
    public List< GymActivity> _displayactivities = new ArrayList<GymActivity>();

    public HomeAdapter(Activity act, List<GymActivity> activities ) {
        _activities = activities;
        // Both fields start as the same list, so every activity shows unfiltered until
        // applyFilters runs.
        _displayactivities = activities;
        _activity = act;
    }
    
    @Override
    public int getCount() {
        return _displayactivities == null ? 0 : _displayactivities.size();
    }
    
    @Override
    public Object getItem(int position) {   
        return _displayactivities.get(position);
    }
    
    @Override
    public long getItemId(int position) {       
        return position;
    }
    
    public void refreshItems(String key){
    	_activities = Data.horizDates.get(key)._activities;
    	_displayactivities = _activities;
    	// The empty view is hidden before filtering, even if the filters then leave no rows.
    	MainActivity.homeFragment.hideEmptyView();
    	applyFilters();
    }
    
    /**
     * An activity is kept only if it matches at least one selected timing filter and then at least
     * one selected activity filter. For example, with timings ["Morning"] and activities ["Yoga"],
     * an activity tagged Morning/Evening and Yoga is kept, while an Evening-only one is dropped in
     * the first pass.
     */
    public void applyFilters(){
    	_displayactivities = new ArrayList<>();
    	List<GymActivity> _tempacts = new ArrayList<>();
    	for(int i=0;i<_activities.size();i++){
    		GymActivity act = _activities.get(i);
    		for(int k=0;k<timingsfiltersSelected.size();k++){
        		String filter = timingsfiltersSelected.get(k);
        		if(act._timeFilters.contains(filter)){
        			_tempacts.add(act);
        			// Stops after the first match, so an activity matching several filters is
        			// added only once.
        			break;
        		}
        	}
    	}
    	
    	for(int i=0;i<_tempacts.size();i++){
    		GymActivity act = _tempacts.get(i);
    		for(int k=0;k<filtersSelected.size();k++){
        		String filter = filtersSelected.get(k);
        		if(act._activityFilters.contains(filter)){
        			_displayactivities.add(act);
        			break;
        		}
        	}
    	}
    	
    	
    	notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GymActivity act = _displayactivities.get(position);
       
        View sessiontile = null;

        if( convertView==null ){

            //set the list item
            LayoutInflater inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            sessiontile = inflater.inflate(R.layout.session_item, null);
            
        }else{
            // A recycled tile already holds the child views, so only the data and listeners are
            // rebound below.
            sessiontile = convertView;
        }

        //*** apply data into the controls ***//

        
        TextView nameText = (TextView) sessiontile.findViewById(R.id.name_text);
        TextView descText = (TextView) sessiontile.findViewById(R.id.description_text);
        TextView timeText = (TextView) sessiontile.findViewById(R.id.timings_text);
        TextView detailtext = (TextView) sessiontile.findViewById(R.id.details_text);
        timeText.setText(act._displayTime);
        nameText.setText(act.get_brandDisplayName());
        descText.setText(act.get_activityDisplayName());
        detailtext.setText(act._displayDuration+" | "+act._distance+" | "+act._localityDisplayName);
        
        
        ImageView addBtn = (ImageView)sessiontile.findViewById(R.id.add_icon);
      

        // Listeners are replaced on every bind so a recycled tile acts on its current activity,
        // not the one it first showed.
        sessiontile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Utils.launchSessionDetailPage(_activity, act._activityid);
            }
        });
        
        addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	SelectTimeFragment frg = SelectTimeFragment.newInstance(_activity);
            	frg._sessions = act.get_sessions();
            	// The cast requires the host activity to be MainActivity.
            	frg.show(((MainActivity)_activity).getSupportFragmentManager(), GymographicFragment.TAG_SELECT_TIME_FRAGMENT);
            }
        });

        return sessiontile;

    }
}
