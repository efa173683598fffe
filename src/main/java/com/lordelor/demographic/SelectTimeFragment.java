/*
 * Shows a dialog with a four-column grid of session time slots taken from the static _sessions
 * list. newInstance stores the activity and the created instance in static fields, which the grid,
 * setSize and dismissDialog read. Tapping a booked slot cancels it and closes the dialog. Tapping
 * an expired or sold-out slot shows a toast. Any other slot is booked, highlighted and the dialog
 * closed. onStart sizes the window from the number of sessions.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelor.demographic.utils.Utils;

import java.util.List;

public class SelectTimeFragment extends DialogFragment {
    /**
     * Must be set before the dialog is shown, because both the adapter and setSize read it.
     */
    public static List<Session> _sessions = null;
    DialogFragmentAdapter tAdapter;
    static Activity activity;
    /**
     * dismissDialog closes only the instance most recently created by newInstance.
     */
    static SelectTimeFragment frag;
    static Session  _session;

    public static SelectTimeFragment newInstance(Activity act) {
        activity = act;
        frag = new SelectTimeFragment();
        return frag;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, so
        // there is no window to size.
        if ( getDialog() != null )
        {
            setSize();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_time, container, false);
        // requestFeature must run before the window content is set, which is why it is called
        // while the view is created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        GridView timings = (GridView) v.findViewById(R.id.gridview);

        float scale = activity.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 2.0, 82 * 2 + 0.5 = 164.5, which
        // truncates to 164.
        int columnWidth =  (int) (82 * scale + 0.5f);

        timings.setColumnWidth(columnWidth);
        int spacing = (int) (5 * scale + 0.5f);
        getDialog().setCanceledOnTouchOutside(false);

        timings.setHorizontalSpacing(spacing);
        spacing = (int) (10 * scale + 0.5f);
        timings.setVerticalSpacing(spacing);
        timings.setNumColumns(4);

        tAdapter = new DialogFragmentAdapter(activity, _sessions);
        timings.setAdapter(tAdapter);
        timings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes the adapter's own list, which is the same list passed in
                // from _sessions.
                Session ses = tAdapter._sessions.get(position);
                if (ses.isBooked()) {
                    ses.CancelSession(activity);
                        dismissDialog();
                } else if (ses._expired) {
                    Utils.showCustomToast(Utils.current_activity,"This session is expired ", Toast.LENGTH_SHORT, Utils.FAILURE);
                }else if (ses._sold) {
                    Utils.showCustomToast(Utils.current_activity,"This session is sold out ", Toast.LENGTH_SHORT, Utils.FAILURE);
                } else {
                    ses.BookSession(activity);
                    // The tapped cell is recolored immediately, before booking has any visible
                    // result and just before the dialog closes.
                    v.setBackgroundColor(Color.parseColor("#CB0025"));
                    TextView txt = (TextView) v.findViewById(R.id.time_text);
                    txt.setTextColor(Color.parseColor("#FFFFFF"));
                    dismissDialog();
                }
            }
        });

        return v;
    }

    /**
     * Does nothing if newInstance was never called.
     */
    public static void dismissDialog(){
        if(frag != null){
            frag.dismiss();
        }
    }
    
    public void setSize(){
    	// One row per four sessions, plus an extra row
    	int sessions = _sessions.size()/4;
    	// Example: 9 sessions give 9 / 4 = 2 rows with remainder 1, so 3 rows, plus the extra row
    	// makes 4; the height is (4 * 63 + 20) = 272 dp, or 544 px at density 2.0.
    	int rem =  _sessions.size()%4;
    	if(rem > 0){
    		sessions = sessions + 1;
    	}
    	sessions = sessions + 1;
    	float scale = activity.getResources().getDisplayMetrics().density;
    	int pixels_y = (int) ((sessions*63+20) * scale + 0.5f);
    	// The width is fixed at 328 dp, which is enough for four 82 dp columns.
    	int pixels_x = (int) (328 * scale + 0.5f);
        Window w = getDialog().getWindow();
      Utils.getScreenDimensions(activity);
        w.setLayout(pixels_x, pixels_y);
        w.setGravity(Gravity.CENTER);
    }
}
