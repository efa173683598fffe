/*
 * Feeds a RecyclerView with HorizDate entries, each shown as weekday, month and day number in the
 * header_date layout. One cell at a time is highlighted: prevClickedview remembers its text views,
 * so the next click can turn them back to black before it colours the new cell. A click also
 * starts getSessionsTask. That task shows a progress dialog, loads sessions for the clicked date
 * key through Data.fetchSessionsList off the main thread, then refreshes HomeFragment's activity
 * list or shows its empty view, and resets HomeFragment's paging state.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

import java.util.List;

public class DateHorizAdapter extends RecyclerView.Adapter<DateHorizAdapter.ViewHolder> {
    private List<HorizDate> _list;
    private Activity _activity;
    /**
     * Text views of the currently highlighted cell; null until position 0 is first bound or a cell
     * is first clicked.
     */
    CustomViewHolder prevClickedview=null;

    public DateHorizAdapter(Activity activity,List<HorizDate> list) {
        this._activity=activity;
        this._list=list;
    }

    @Override
    public DateHorizAdapter.ViewHolder  onCreateViewHolder(ViewGroup parent,
                                                           int viewType)
    {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.header_date, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HorizDate dte = _list.get(position);
        if (dte != null) {
            // Position 0 gets the highlight only on the first bind, while nothing is remembered
            // yet. Later binds of position 0 fall through to the date-key check against
            // Utils.currentDateKey.
            if(position==0 && prevClickedview==null) {
                prevClickedview=new CustomViewHolder(holder.weekText,holder.monthText,holder.dateText,null);
                holder.dateText.setTextColor(Color.parseColor("#CB0025"));
                holder.weekText.setTextColor(Color.parseColor("#CB0025"));
                holder.monthText.setTextColor(Color.parseColor("#CB0025"));
            }
            else if(dte._dateKey.equals(Utils.currentDateKey)) {
                holder.dateText.setTextColor(Color.parseColor("#CB0025"));
                holder.weekText.setTextColor(Color.parseColor("#CB0025"));
                holder.monthText.setTextColor(Color.parseColor("#CB0025"));
            }
            else
            {
                holder.dateText.setTextColor(Color.parseColor("#000000"));
                holder.weekText.setTextColor(Color.parseColor("#000000"));
                holder.monthText.setTextColor(Color.parseColor("#000000"));
            }
            holder.dateText.setText(dte._dateNum);
            holder.weekText.setText(dte._dateWeekDay);
            holder.monthText.setText(dte._dateMonth);
        }
    }

    @Override
    public int getItemCount() {
        return _list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {
        String key="";
        public TextView weekText;
        public TextView monthText;
        public TextView dateText;
        public ViewHolder(View v)
        {
            super(v);
            v.setOnClickListener(this);
            this.weekText = (TextView) v.findViewById(R.id.dayText);
            this.monthText = (TextView) v.findViewById(R.id.monthText);
            this.dateText= (TextView) v.findViewById(R.id.dateText);
        }
        @Override
        public void onClick(View v) {
            // Resetting the old cell before colouring the new one leaves a single highlighted
            // cell. Clicking the same cell twice resets it and then colours it again.
            prevClickedview._dateText.setTextColor(Color.parseColor("#000000"));
            prevClickedview._weekText.setTextColor(Color.parseColor("#000000"));
            prevClickedview._monthText.setTextColor(Color.parseColor("#000000"));
            TextView _weekText=(TextView)v.findViewById(R.id.dayText);
            TextView _monthText=(TextView)v.findViewById(R.id.monthText);
            TextView _dateText=(TextView)v.findViewById(R.id.dateText);

            _weekText.setTextColor(Color.parseColor("#CB0025"));
            _monthText.setTextColor(Color.parseColor("#CB0025"));
            _dateText.setTextColor(Color.parseColor("#CB0025"));

            prevClickedview = new CustomViewHolder(_weekText,_monthText,_dateText,
                    null);

            // getPosition gives this holder's adapter position, so the task receives the date key
            // of the clicked entry.
            new getSessionsTask().execute(_list.get(getPosition())._dateKey);
        }
    }

    private class getSessionsTask extends AsyncTask<String, Void, Void> {
        /**
         * Date key of this request, stored in doInBackground and read back in onPostExecute to
         * look up the loaded activities.
         */
        String key="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((MainActivity)(_activity)).helper.showProgressDialog("Loading ...");
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                key=params[0];
                // Exceptions are printed and swallowed, so onPostExecute still runs and decides
                // from whatever Data.horizDates holds for the key.
                Data.fetchSessionsList(_activity, key,"",false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(final Void result) {
            ((MainActivity)(_activity)).helper.hideProgressDialog();
            HomeFragment.sessionsView.setSelection(0);
            // A null list and an empty list both lead to the empty view.
            if(Data.horizDates.get(key)._activities!=null && Data.horizDates.get(key)._activities.size()!=0)
            {
                HomeFragment._actAdapter.refreshItems(key);
            }
            else
            {
                MainActivity.homeFragment.showEmptyView();
            }
            HomeFragment.sessionsView.setSelection(0);
            // Clears HomeFragment's paging flags and count so scrolling for the new date is
            // tracked from zero.
            HomeFragment.isLastPage=false;
            HomeFragment.loading=false;
            HomeFragment.previousTotal=0;

        }
    }
}
