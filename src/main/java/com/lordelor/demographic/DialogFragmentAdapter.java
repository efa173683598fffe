/*
 * Lists Session time slots, inflating time_slot for each row with the session's display time. A
 * booked session gets the highlight background, white text and a "BOOKED" label. An expired one
 * gets grey text, and a sold one gets grey text with a "SOLD" label. Other rows keep the layout's
 * default look. The adapter keeps the list it is given by reference rather than copying it.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DialogFragmentAdapter extends BaseAdapter {
        Bundle _info;
        private Activity activity;
        protected List<Session> _sessions = new ArrayList<Session>();

        public DialogFragmentAdapter(Activity act, List<Session> ses) {
            activity = act;
            _sessions = ses;
        }

        @Override
        public int getCount() {
            return _sessions.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids stay stable only while the list order is
            // unchanged.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return _sessions.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Session ses = _sessions.get(position);

                view = View.inflate(activity, R.layout.time_slot, null);
            TextView timetext = (TextView) view.findViewById(R.id.time_text);
            TextView descText = (TextView) view.findViewById(R.id.desc_text);
            // The description line starts hidden, and only the booked and sold branches make it
            // visible.
            descText.setVisibility(View.GONE);
            timetext.setText(_sessions.get(position)._displayTime);
            if (ses.isBooked()) {
                ses.setIsCancelled();
            } else {
                ses.setIsBooked();
            }
           // The branches are tested in order: a booked session shows as booked even if it is also
           // expired or sold, and expired takes precedence over sold.
           if (ses.isBooked()) {
                view.setBackgroundColor(Color.parseColor("#CB0025"));
                timetext.setTextColor(Color.parseColor("#FFFFFF"));
                descText.setTextColor(Color.parseColor("#FFFFFF"));
                descText.setText("BOOKED");
               descText.setVisibility(View.VISIBLE);
               timetext.setText(_sessions.get(position)._displayTime);
            }
            else if(ses._expired) {
            timetext.setTextColor(Color.parseColor("#CDCDCD"));
            }
            else if(ses._sold) {
                timetext.setTextColor(Color.parseColor("#CDCDCD"));
                timetext.setText(_sessions.get(position)._displayTime);
                descText.setVisibility(View.VISIBLE);
                descText.setText("SOLD");
            }

                return view;
        }

        protected static class PlaylistViewHolder {
            public TextView playlistName;
            public ImageView image;

        }
    }
