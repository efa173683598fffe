/*
 * Stores a location as x and y coordinates, plus an optional locality id, short and long names,
 * city and pincode; it is serializable so it can be passed between components.
 */
package com.lordelor.demographic;

import java.io.Serializable;

public class SLocation implements Serializable {

    public String get_localityId() {
        return _localityId;
    }

    public void set_localityId(String _localityId) {
        this._localityId = _localityId;
    }

    public String get_locationName() {
        return _locationName;
    }

    public void set_locationName(String _locationName) {
        this._locationName = _locationName;
    }

    public double _x = 0;
	public double _y = 0;
	public String _locationName;
	public String _longlocationName;
	public String _localityId;
	public String _city;
	public String _pincode;
	
	/**
	 * This constructor sets only the coordinates, so every string field stays null.
	 */
	public SLocation(double x, double y){
		_x = x;
		_y = y;
	}
	/**
	 * The locality id comes first and the coordinates come last, unlike the field order.
	 */
	public SLocation(String localityId,  String locationName, String longlocationName,String city,String pincode,  double x, double y){
		_locationName = locationName;
		_longlocationName = longlocationName;
		_localityId = localityId;
		_city = city;
		_pincode=pincode;
		_x = x;
		_y = y;
	}
	public double getX() {
		return _x;
	}
	public double getY() {
		return _y;
	}
}
