/*
 * Holds one bookable class session and turns its start and end stamps (date and time split by "T")
 * into display strings for lists, tickets and headers. Booking state lives in a private flag.
 * setIsBooked and setIsCancelled refresh that flag from the shared id lists in Data, and the
 * background book and cancel tasks update it after the server answers. BookSession screens the
 * user in turn for login, pro status and a women-only confirmation before it starts the booking
 * task. Both tasks report through Utils.current_activity, which must be a MainActivity, and end by
 * refreshing the home list adapter.
 */
package com.lordelor.demographic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.lordelor.demographic.login.LoginFragment;
import com.lordelor.demographic.utils.Data;
import com.lordelor.demographic.utils.Utils;

import org.json.JSONArray;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Session implements Serializable {

	public  String _sessionId;
	public  SLocation _gymLoc;
	public String _bookingId;
	public  String _activityid;
	public  String _startTs;
	public  String _endTs;
	public  String _category;
	/**
	 * Boxed, so both flags stay null on sessions made by the first constructor.
	 */
	public  Boolean _expired;
	public  Boolean _sold;
	public  int _seatsLeft;
	public  String _displayTime;
	public  String _displayDuration;
	public  String _smallAddr;
	public  String _gender;
	public  String _brandDisplayName;
	public  String _activityDisplayName;
	public  Address _address;


	/**
	 * Set by the two-argument CancelSession and reset to false once the cancel task finishes.
	 */
	private boolean fromupcomingPage =false;
	/**
	 * Marked transient because an ImageView cannot be serialized with the session; after
	 * deserialization it is null.
	 */
	transient ImageView addV = null;
	/**
	 * Booking state for this user, seeded by the second constructor and updated by setIsBooked,
	 * setIsCancelled and the two tasks.
	 */
	private boolean isBooked=false;


	/**
	 * The stored name may hold HTML entities; each call decodes them afresh, so the field keeps
	 * the raw form.
	 */
	public String get_brandDisplayName() {
		return Utils.htmlEntityDecode(_brandDisplayName);
	}

	public String get_activityDisplayName() {
		return Utils.htmlEntityDecode(_activityDisplayName);
	}

	public Session(String _sessionId, String _activityid, String _bookingId, SLocation _gymLoc,
			String _brandDisplayName, String _activityDisplayName, String _startTs, String _endTs, String _displayDuration,Address _address) {
		super();
		this._sessionId = _sessionId;
		this._activityid = _activityid;
		this._bookingId = _bookingId;
		this._gymLoc = _gymLoc;
		this._displayDuration = _displayDuration;
		this._brandDisplayName = _brandDisplayName;
		this._activityDisplayName = _activityDisplayName;
		this._startTs = _startTs;
		this._endTs = _endTs;
		this._address=_address;
	}

	/**
	 * Builds a lighter session with a ready display time and the gender value that BookSession
	 * checks, but it leaves _startTs and _endTs null, which the time-string methods need.
	 */
	public Session(String _sessionId, String _activityid,
			String _displayTime, Boolean _expired, Boolean _sold, Boolean _booked, String _gender) {
		super();
		this._sessionId = _sessionId;
		this._activityid = _activityid;
		this._displayTime = _displayTime;
		this._expired=_expired;
		this._sold=_sold;
		isBooked=_booked;
		this._gender = _gender;
	}

	/**
	 * Clears the booked flag if this id appears in the shared cancelled list; when the id is
	 * absent the flag is left as it was, so the order of this call and setIsBooked decides which
	 * list wins.
	 */
	public void setIsCancelled(){
		for(int i = 0; i<Data._cancelledSessionids.length(); i++){
			if(this._sessionId.equals(Data._cancelledSessionids.optString(i))){
				isBooked = false;
				break;
			}
		}
	}


	/**
	 * Drops this session's id from one of the shared lists, so that an id stands in only the list
	 * of its latest booking or cancellation.
	 */
	private void removeFrom(JSONArray ids){
		// Walks backwards so that removing an element does not shift the entries still to be
		// checked; every copy of the id is removed, not just the first.
		for(int i = ids.length() - 1; i >= 0; i--){
			if(this._sessionId.equals(ids.optString(i))){
				ids.remove(i);
			}
		}
	}

	/**
	 * Sets the flag when the id is in the shared booked list; a missing id leaves the flag
	 * untouched rather than clearing it.
	 */
	public void setIsBooked(){
		for(int i = 0; i<Data._bookedSessionids.length(); i++){
			if(this._sessionId.equals(Data._bookedSessionids.optString(i))){
				isBooked = true;
				break;
			}
		}
	}

	public String get_smallAddr() {
		String address= "";
		if(_address != null){
			address = _address.get_addr1()+", "+_address.get_addr2()+", "+_address.get_landmrk()+", "+_address._locality+", "+_address._city;
		}
		return address;
	}

	/**
	 * Multi-line form: the two address lines each on their own line, landmark and locality
	 * together, then city and pincode joined by a hyphen.
	 */
	public String get_FullAddr() {
		String address= "";
		if(_address != null){
			address = _address.get_addr1()+"\n"+_address.get_addr2()+"\n"+_address.get_landmrk()+", "+_address._locality+"\n"+_address._city+"-"+_address._pincode;
		}
		return address;
	}

	/**
	 * Hours and minutes are subtracted separately, borrowing an hour when the minutes run short,
	 * e.g. 07:00 to 08:30 gives "1h 30m" and 07:30 to 08:15 "0h 45m". Only the time of day is
	 * read, so the date parts are ignored.
	 */
	public String getDurationString(){

		// Expects stamps with a "T" and at least hour and minute fields; if either is missing, an
		// ArrayIndexOutOfBoundsException is thrown.
		String endPart2 = _endTs.split("T")[1];

		String startPart2= _startTs.split("T")[1];

		String[] endTimes = endPart2.split(":");
		String endHour = endTimes[0];//getting end hour
		String endMin = endTimes[1];//getting end min
		String[] startTimes = startPart2.split(":");
		String strtHour = startTimes[0];
		String strtMin = startTimes[1];

		Integer TimeHour = Integer.parseInt(endHour)-Integer.parseInt(strtHour);
		Integer TimeMin = Integer.parseInt(endMin)-Integer.parseInt(strtMin);
		if(TimeMin < 0){
			TimeHour = TimeHour - 1;
			TimeMin = TimeMin + 60;
		}

		String displayTimeString = Integer.toString(TimeHour)+"h "+Integer.toString(TimeMin)+"m";

		return displayTimeString;

	}

	/**
	 * Start time in 12-hour form: 13:05 becomes "1:05 PM" and 12:30 stays "12:30 PM". Morning
	 * hours keep their text, so 09:15 gives "09:15 AM" with the leading zero.
	 */
	public String getTimeString(){


		String[] startPrts =_startTs.split("T");

		String[] startTimes = startPrts[1].split(":");

		String strtHour = startTimes[0];
		String strtMin = startTimes[1];
		int hourT;
		String ticketTimeStrng;
		if(Integer.parseInt(strtHour)>=12){
			if(Integer.parseInt(strtHour)==12){
				hourT = Integer.parseInt(strtHour);
			}
			else{
				hourT = Integer.parseInt(strtHour)-12;
			}
			ticketTimeStrng = Integer.toString(hourT)+":"+strtMin+" PM";
		}
		else{
			ticketTimeStrng = strtHour+":"+strtMin+" AM";
		}


		return ticketTimeStrng;

	}


	/**
	 * Ticket text on two lines: the start date as "EEE, dd MMM", then start and end in the same
	 * 12-hour form as getTimeString. For example, 07:00 to 13:30 gives "07:00 AM - 1:30 PM" under
	 * the date line.
	 */
	public String getTimeStringInTicket(){

		String[] startTimes = _startTs.split("T")[1].split(":");

		String strtHour = startTimes[0];
		String strtMin = startTimes[1];
		int hourT;
		String ticketTimeStrng;
		if(Integer.parseInt(strtHour)>=12){
			if(Integer.parseInt(strtHour)==12){
				hourT = Integer.parseInt(strtHour);
			}
			else{
				hourT = Integer.parseInt(strtHour)-12;
			}
			ticketTimeStrng = Integer.toString(hourT)+":"+strtMin+" PM";
		}
		else{
			ticketTimeStrng = strtHour+":"+strtMin+" AM";
		}

		// Reuses the start variables for the end stamp, because the start text is already saved in
		// ticketTimeStrng.
		startTimes = _endTs.split("T")[1].split(":");
		strtHour = startTimes[0];
		strtMin = startTimes[1];
		if(Integer.parseInt(strtHour)>=12){
			if(Integer.parseInt(strtHour)==12){
				hourT = Integer.parseInt(strtHour);
			}
			else{
				hourT = Integer.parseInt(strtHour)-12;
			}
			ticketTimeStrng = ticketTimeStrng+" - "+Integer.toString(hourT)+":"+strtMin+" PM";
		}
		else{
			ticketTimeStrng = ticketTimeStrng+" - "+strtHour+":"+strtMin+" AM";
		}
		// If the date part fails to parse, the exception is printed and the time range is returned
		// without the date line.
		try{

			String startPart2= _startTs.split("T")[0];

			Date date = new Date();
			SimpleDateFormat date_format = new SimpleDateFormat(
					"yyyy-MM-dd");
			SimpleDateFormat newDateFormat = new SimpleDateFormat(
					"EEE, dd MMM");



			date = date_format.parse(startPart2);
			String MyDate = newDateFormat.format(date);
			ticketTimeStrng = MyDate+"\n"+ticketTimeStrng;
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return ticketTimeStrng;

	}


	public String getDecString(){
		return getDurationString()+". "+_smallAddr;


	}

	public String get_endTs() {
		return _endTs;
	}

	public void set_endTs(String endts) {
		this._endTs = endts;
	}

	public SLocation get_gymLoc() {
		return _gymLoc;
	}

	public void set_gymLoc(SLocation loc) {
		this._gymLoc = loc;
	}

	public String get_activityId() {
		return _activityid;
	}

	public void set_listingId(String listingId) {
		this._activityid = listingId;
	}

	public String get_sessionId() {
		return _sessionId;
	}

	public void set_sessionId(String sessionId) {
		this._sessionId = sessionId;
	}

	public String get_startTs() {
		return _startTs;
	}


	public String get_bookingId() {
		return _bookingId;
	}

	public void set_bookingId(String id) {
		this._bookingId = id;
	}
	/**
	 * Start date as "dd MMM EEE", replaced by "Today" or "Tomorrow" when it falls on the current
	 * or the next calendar day. Returns an empty string if the date cannot be parsed.
	 */
	public String getDateWithDay(){
		String formattedDate ;
		try{

			String startPart2= _startTs.split("T")[0];

			Date date;
			SimpleDateFormat date_format = new SimpleDateFormat(
					"yyyy-MM-dd");
			SimpleDateFormat newDateFormat = new SimpleDateFormat(
					"dd MMM EEE");



			date = date_format.parse(startPart2);
			formattedDate = newDateFormat.format(date);

			Date d = new Date();

			Calendar cal = Calendar.getInstance();
			Calendar todayCal = Calendar.getInstance();

			cal.setTime(date);
			todayCal.setTime(d);

			// Compares calendar year and day-of-year against the device clock, so the time of day
			// never matters. The Tomorrow case also needs the same year, so a session on the first
			// day of the next year shows its formatted date.
			if(cal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR))
			{
				formattedDate = "Today";
			}
			else if(cal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) - 1 == todayCal.get(Calendar.DAY_OF_YEAR))
			{
				formattedDate = "Tomorrow";
			}
		}
		catch(Exception e){
			formattedDate = "";
			e.printStackTrace();
		}
		return formattedDate;
	}

	public void set_startTs(String startTs) {
		this._startTs = startTs;
	}


	public boolean isBooked() {
		return isBooked;
	}
	public void setBooked(boolean isBooked) {
		this.isBooked = isBooked;
	}

	/**
	 * Gates a booking request. A user who is not logged in is sent to LoginFragment, and a non-pro
	 * user to GoProFragment. A session with gender "f" first needs a Yes on a confirmation dialog;
	 * only then does the booking task start. The fragments are launched on Utils.current_activity,
	 * while the dialog uses act.
	 */
	public void BookSession(final Activity act){

		if(!Utils.isLoggedIn){
			Utils.launchFragment(Utils.current_activity,LoginFragment.class);
		}
		else if(!Utils.isUserPro()){
			Utils.launchFragment(Utils.current_activity,GoProFragment.class);
		}
		else if(_gender.equals("f")){
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button starts the booking; No falls through and the dialog
					// closes on its own.
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						new bookSession().execute();

						dialog.dismiss();
						break;

					}
				}
			};
			AlertDialog.Builder builder = new  AlertDialog.Builder(act);
			builder.setMessage("This is a women only sesssion. Are you sure you want to proceed?").setPositiveButton("Yes", dialogClickListener)
			.setNegativeButton("No", dialogClickListener).show();
		}
		else{
			new bookSession().execute();
		}
	}

	/**
	 * Asks for confirmation and starts the cancel task only when the user taps Yes.
	 */
	public void CancelSession(final Activity act){

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {	    	
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					new cancelSession().execute();

					dialog.dismiss();
					break;

				}
			}
		};
		AlertDialog.Builder builder = new  AlertDialog.Builder(act);
		builder.setMessage("Are you sure you want to cancel?").setPositiveButton("Yes", dialogClickListener)
		.setNegativeButton("No", dialogClickListener).show();



	}



	/**
	 * Starts the cancel task at once with no dialog. The flag is set after execute but still
	 * before the task's onPostExecute, which runs on the UI thread after this call returns.
	 */
	public void CancelSession(Boolean fromupcomingpage, ImageView v){
		new cancelSession().execute();
		fromupcomingPage =fromupcomingpage;
	}

	/**
	 * Cancels the booking on a background thread; the progress dialog opens before the request and
	 * closes after it, whatever the result.
	 */
	private class cancelSession extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((MainActivity) Utils.current_activity).helper .showProgressDialog("Canceling Session. Please wait...");
		}

		@Override
		protected String doInBackground(Void... voids) {

			// The result is compared with Data.SUCCESS_RESP and Data.ERROR_RESP; any other string
			// is shown to the user as the error text.
			return Data.cancelSession(Utils.current_activity, _sessionId,_activityid);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			((MainActivity) Utils.current_activity).helper .hideProgressDialog();
			if (result.equals(Data.SUCCESS_RESP)) {
				Utils.showCustomToast(Utils.current_activity,
						"Session Cancelled ",
						Toast.LENGTH_SHORT,Utils.SUCCESS);

				// On success the id moves from the shared booked list to the cancelled list, so
				// later setIsBooked and setIsCancelled calls on other Session objects for this id
				// agree with the new state.
				isBooked =false;
				removeFrom(Data._bookedSessionids);
				Data._cancelledSessionids.put(_sessionId);
			} else if (result.equals(Data.ERROR_RESP)) {
				Utils.showCustomToast(Utils.current_activity,
						"We Couldn't cancel the booking. Please try again ",
						Toast.LENGTH_SHORT,Utils.FAILURE);

			} else {
				Utils.showCustomToast(Utils.current_activity,
						result,
						Toast.LENGTH_SHORT,Utils.FAILURE);

			}
			fromupcomingPage = false;
			// Refreshes the home list on every outcome, so HomeFragment._actAdapter must already
			// exist.
			HomeFragment._actAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Books the session on a background thread, with the same progress dialog and result handling
	 * as cancelSession.
	 */
	private class bookSession extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((MainActivity) Utils.current_activity).helper .showProgressDialog("Booking Session. Please wait...");
		}

		@Override
		protected String doInBackground(Void... voids) {

			return Data.bookSession(Utils.current_activity, _sessionId,_activityid);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			((MainActivity) Utils.current_activity).helper .hideProgressDialog();
			if (result.equals(Data.SUCCESS_RESP)) {
				// On success a dialog offers the bookings page; its Cancel button just closes the
				// dialog.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	    	
						switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							Utils.launchUpcomingPage(Utils.current_activity,false);

							dialog.dismiss();
							break;

						}
					}
				};
				AlertDialog.Builder builder = new  AlertDialog.Builder(Utils.current_activity);
				builder.setMessage("Successfully booked this sesssion").setPositiveButton("View Bookings", dialogClickListener)
				.setNegativeButton("Cancel", dialogClickListener).show();


				isBooked =true;
				// The id leaves the cancelled list, but it joins the shared booked list only when
				// the booking was made from SessionDetailFragment; from other screens only this
				// object's flag records it.
				removeFrom(Data._cancelledSessionids);
				if(Utils.getCurrentFragment(Utils.current_activity) instanceof SessionDetailFragment){
					Data._bookedSessionids.put(_sessionId); 
				}

			} else if (result.equals(Data.ERROR_RESP)) {
				Utils.showCustomToast(Utils.current_activity,
						"We couldn't booked the session, Please try again later ",
						Toast.LENGTH_SHORT,Utils.FAILURE);

			} else {
				Utils.showCustomToast(Utils.current_activity,
						result,
						Toast.LENGTH_SHORT,Utils.FAILURE);

			}
			HomeFragment._actAdapter.notifyDataSetChanged();
		}
	}
}
