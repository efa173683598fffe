/*
 * Holds the logged-in user's profile, auth token, subscription flag and remaining subscription
 * days as public fields with getters and setters.
 */
package com.lordelor.demographic;

import java.util.List;

public class UserState {
	/**
	 * These defaults are placeholders, and the constructor overwrites all of them.
	 */
	public String _userEmail = "Email Id";
	public String _userName = "User Name";
	public String _phone = "1";
	public String _authToken = "1";
	/**
	 * Null until set_bookedSessions is called, since the constructor leaves it unset.
	 */
	public List<Session> _bookedSessions;
	public Boolean _isSubscribe = false;
	public String _daysLeft="";
	
	public UserState(String userEmail, String userName, String phone, String authToken, Boolean isSubs, int daysLeft){
		_authToken = authToken;
		_userName = userName;
		_userEmail = userEmail;
		_phone = phone;
		_isSubscribe = isSubs;
		// Stored as text so callers can append it directly. For example, 5 becomes "5".
		_daysLeft = Integer.toString(daysLeft);
	}
	public String get_phone() {
		return _phone;
	}
	public void set_phone(String _phone) {
		this._phone = _phone;
	}
	public String get_userEmail() {
		return _userEmail;
	}
	public void set_userEmail(String _userEmail) {
		this._userEmail = _userEmail;
	}
	public String get_userName() {
		return _userName;
	}
	public void set_userName(String _userName) {
		this._userName = _userName;
	}
	public List<Session> get_bookedSessions() {
		return _bookedSessions;
	}
	public void set_bookedSessions(List<Session> _bookedSessions) {
		this._bookedSessions = _bookedSessions;
	}
	
	public String get_authToken() {
		return _authToken;
	}
	public void set_authToken(String _authToken) {
		this._authToken = _authToken;
	}
	
	/**
	 * Returns the same field as get_authToken.
	 */
	public String getToken(){
		return _authToken;
	}
	
	

}
