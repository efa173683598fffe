/*
 * Carries everything the activity detail screen shows: the activity itself, address, instructions,
 * about text, amenities, rating summary, the user's own rating, reviews, map location and header
 * image. All values arrive through the constructor, and the getters return them unchanged except
 * get_imageUrl.
 */
package com.lordelor.demographic;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SessionDetail {

	public Address _address;
	public String _instruct;
	public String _about;
	public String _amenities;
	public String _votes;
	public String _rating;
	public String _myrating;
	public SLocation _location;
	public String _imageUrl;

	
	/**
	 * Package-private. The constructor replaces this empty list with the caller's list itself,
	 * which may be null; SessionDetailFragment checks for that.
	 */
	List<Rating> _ratings = new ArrayList<Rating>();

	public GymActivity _act;
	public List<Rating> get_ratings() {
		return _ratings;
	}
	public void set_ratings(List<Rating> _ratings) {
		this._ratings = _ratings;
	}
	public SLocation get_location() {
		return _location;
	}
	public void set_location(SLocation _location) {
		this._location = _location;
	}
	/**
	 * Builds a new URL on each call. A malformed or null string is caught, printed and turned into
	 * null, which callers must handle.
	 */
	public URL get_imageUrl() {
		URL url;
		try {
			url = new URL(_imageUrl);			
		} catch (Exception e) {
			url = null;
			e.printStackTrace();
		}
		return url;
			
	}
	public void set_imageUrl(String _imageUrl) {
		this._imageUrl = _imageUrl;
	}
	public String get_amenities() {
		return _amenities;
	}
	public void set_amenities(String _amenities) {
		this._amenities = _amenities;
	}
	public String get_myrating() {
		return _myrating;
	}
	public void set_myrating(String _myrating) {
		this._myrating = _myrating;
	}
	public String get_rating() {
		return _rating;
	}
	public void set_rating(String _rating) {
		this._rating = _rating;
	}
	public String get_votes() {
		return _votes;
	}
	public void set_votes(String _votes) {
		this._votes = _votes;
	}
	public String get_about() {
		return _about;
	}
	public void set_about(String _about) {
		this._about = _about;
	}
	public String get_instruct() {
		return _instruct;
	}
	public void set_instruct(String _instruct) {
		this._instruct = _instruct;
	}
	public Address get_address() {
		return _address;
	}
	public void set_address(Address _address) {
		this._address = _address;
	}

	public GymActivity get_act() {
		return _act;
	}
	public void set_act(GymActivity _act) {
		this._act = _act;
	}
	/**
	 * Votes and rating stay strings; the fragment compares votes with "0" to decide whether to
	 * show them.
	 */
	public SessionDetail(GymActivity _act,Address _address,String instruct,String about,String amenities,
			String votes,String rating,String myrating, List<Rating> rngs,SLocation loc,String imageUrl ) {
		super();
		this._act = _act;
		this._address=_address;
		this._instruct=instruct;
		this._about=about;
		this._votes=votes;
		this._rating=rating;
		this._myrating=myrating;
		this._ratings=rngs;
		_location=loc;
		this._amenities=amenities;
		this._imageUrl=imageUrl;
	}
	
	
}
