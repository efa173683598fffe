/*
 * Holds one review: a rating, its text and the reviewer's user name, all as strings.
 */
package com.lordelor.demographic;

public class Rating {
	public Rating(String rating , String review, String userName){
		_rating = rating;
		_review = review;
		_userName = userName;
	}
	public String _rating ="";
	public String _review ="";
	public String _userName ="";

}
