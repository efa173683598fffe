/*
 * Binds search-result cursor rows to list items, showing each row's loc_name as text and showing a
 * map icon only on the row named "My Location".
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SearchCursorAdapter extends CursorAdapter {
    Activity _act;

    
    public SearchCursorAdapter(Context context, Cursor c, Activity act) {
        // Flag 0 turns off both auto-requery and content-observer registration, so the cursor is
        // not refreshed automatically.
        super(context, c, 0);
        _act =act;
      
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) _act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Inflating with a null parent means the inflater does not apply the root layout parameters
      // of search_item.
      View v = inflater.inflate(R.layout.search_item, null);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView tvBody = (TextView) view.findViewById(R.id.search_item_name);
      // getColumnIndexOrThrow throws if the cursor has no loc_name column. Both branches set
      // visibility because item views are recycled, so a reused view must have its icon reset.
      if(cursor.getString(cursor.getColumnIndexOrThrow("loc_name")).equals("My Location")){
    	  view.findViewById(R.id.map_icon).setVisibility(View.VISIBLE);
      }else{
    	  view.findViewById(R.id.map_icon).setVisibility(View.GONE);
      }
        String body = cursor.getString(cursor.getColumnIndexOrThrow("loc_name"));
        tvBody.setText(body);
    }

}
