/*
 * Holds one bookable activity as shown in listings. It carries an id, brand, activity and locality
 * names, display time and duration, distance, two filter strings, an exhausted flag and its
 * Session list. Fields start as empty strings, false or an empty list, but the constructor
 * overwrites every one, so nulls passed in stay null. The brand and activity name getters decode
 * HTML entities on each read, while the setters store whatever they are given unchanged.
 */
package com.lordelor.demographic;

import com.lordelor.demographic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GymActivity {
    public GymActivity(String activityid, String brandDisplayName, String activityDisplayName, String localityDisplayName, String displayTime, String displayDuration, String distance, Boolean exhausted, String activityFilters, String timeFilters, List<Session> list) {
        this._activityid=activityid;
        this._brandDisplayName=brandDisplayName;
        this._activityDisplayName=activityDisplayName;
        this._localityDisplayName=localityDisplayName;
        this._displayTime=displayTime;
        this._displayDuration=displayDuration;
        this._distance=distance;
        this._exhausted=exhausted;
        this._activityFilters=activityFilters;
        this._timeFilters=timeFilters;
        // The list is stored by reference, so later changes to the caller's list appear here too.
        this._sessions=list;
    }
    String _activityid="";




    public List<Session> get_sessions() {
        return _sessions;
    }

    public void set_sessions(List<Session> _sessions) {
        this._sessions = _sessions;
    }

    List<Session> _sessions=new ArrayList<Session>();

    /**
     * Returns the boxed Boolean, so a caller that unboxes it gets a NullPointerException if null
     * was passed to the constructor or setter.
     */
    public Boolean is_exhausted() {
        return _exhausted;
    }

    public void set_exhausted(Boolean _exhausted) {
        this._exhausted = _exhausted;
    }

    Boolean _exhausted=false;

    public String get_displayDuration() {
        return _displayDuration;
    }

    public void set_displayDuration(String _displayDuration) {
        this._displayDuration = _displayDuration;
    }

    public String get_displayTime() {
        return _displayTime;
    }

    public void set_displayTime(String _displayTime) {
        this._displayTime = _displayTime;
    }

    String _displayTime="";

    String _displayDuration="";



    String _activityFilters="";
    String _timeFilters="";
    String _brandDisplayName="";
    String _activityDisplayName="";
    String _localityDisplayName="";



String _distance="";

    public String get_distance() {
        return _distance;
    }

    public void set_distance(String _distance) {
        this._distance = _distance;
    }

    public String get_localityDisplayName() {
        return _localityDisplayName;
    }

    public void set_localityDisplayName(String _localityDisplayName) {
        this._localityDisplayName = _localityDisplayName;
    }

    public String get_activityDisplayName() {
        // Utils.htmlEntityDecode runs on every call, so each read repeats the decoding of the
        // stored text.
        return Utils.htmlEntityDecode(_activityDisplayName);
    }

    public void set_activityDisplayName(String _activityDisplayName) {
        this._activityDisplayName = _activityDisplayName;
    }

    public String get_brandDisplayName() {
        return Utils.htmlEntityDecode(_brandDisplayName);
    }

    public void set_brandDisplayName(String _brandDisplayName) {
        this._brandDisplayName = _brandDisplayName;
    }

    public String get_activityid() {
        return _activityid;
    }

    public void set_activityid(String _activityid) {
        this._activityid = _activityid;
    }
}
