/*
 * Holds one day of the date strip: its key, its day number, month and weekday as strings, and that
 * day's sessions, which HomeFragment looks up by date key.
 */
package com.lordelor.demographic;

import android.util.Log;

import java.util.List;

public class HorizDate {
    public String _dateKey = "1";
    public List<GymActivity> _activities;
    public String _dateNum = "1";
    public String _dateMonth = "1";
    public String _dateWeekDay = "1";

    public HorizDate(String dateKey, List<GymActivity> activities, String dateNum, String dateMonth, String dateweekDay)
    {
        this._dateKey = dateKey;
        this._activities = activities;
        this._dateNum = dateNum;
        this._dateMonth = dateMonth;
        this._dateWeekDay = dateweekDay;
    }

    public List<GymActivity> get_activities() {
        return _activities;
    }

    public void set_activities(List<GymActivity> _activities) {
        // Logs each replacement of the session list under the DEVLOG tag.
        Log.i("DEVLOG","Seting sessions");
        this._activities = _activities;
    }


}
