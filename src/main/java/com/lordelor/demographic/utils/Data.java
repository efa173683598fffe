package com.lordelor.demographic.utils;

import android.content.Context;
import android.util.Log;

import com.lordelor.demographic.Address;
import com.lordelor.demographic.GymActivity;
import com.lordelor.demographic.Gymographic;
import com.lordelor.demographic.HomeFragment;
import com.lordelor.demographic.HorizDate;
import com.lordelor.demographic.QlikProduct;
import com.lordelor.demographic.Rating;
import com.lordelor.demographic.SLocation;
import com.lordelor.demographic.Session;
import com.lordelor.demographic.SessionDetail;
import com.lordelor.demographic.UserState;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State shared by the screens and the calls that fill it from the API server. Every call goes
 * through RestClient; a call that gets no answer marks the app as offline.
 */
public class Data {

    public static String domainUrl = System.getProperty("api.server", "http://localhost:8080");
    public static String SUCCESS_RESP = "success";
    public static String ERROR_RESP = "error";

    public static HashMap<String, HorizDate> horizDates = new HashMap<String, HorizDate>();
    public static List<HorizDate> horizDateList = new ArrayList<HorizDate>();
    public static String localityId = "";
    public static String localityName = "";
    public static String MylocalityId = "";
    public static String MylocalityName = "";
    public static UserState userState = new UserState("", "User Name", "", "", false, 0);
    public static List<QlikProduct> _qlikproducts = new ArrayList<QlikProduct>();
    public static String coupons = "";
    public static JSONArray _bookedSessionids = new JSONArray();
    public static JSONArray _cancelledSessionids = new JSONArray();
    public static List<Session> _upcomingSessions = new ArrayList<Session>();
    public static List<Session> _bookedSessions = new ArrayList<Session>();

    private static JSONObject request(String api, RestClient.RequestMethod method, String... pairs) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", api));
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        try {
            String resp = RestClient.execute(domainUrl, params, method);
            if (resp == null) {
                Utils.showNoConnectionDialog();
                return null;
            }
            return new JSONObject(resp);
        } catch (Exception e) {
            Log.i("DATA", "API " + api + " failed: " + e);
            return null;
        }
    }

    private static boolean isSuccess(JSONObject resp) {
        return resp != null && SUCCESS_RESP.equals(resp.optString("status"));
    }

    private static void setUserState(JSONObject user, String token) {
        userState = new UserState(user.optString("email"), user.optString("name"), user.optString("phone"),
                token, user.optBoolean("subscribed"), user.optInt("days_left"));
    }

    public static void fetchLaunchConfigParams(Context ctx, String location) {
        JSONObject resp = request("launchconfig", RestClient.RequestMethod.GET, "location", location);
        if (resp == null) {
            return;
        }
        List<QlikProduct> products = new ArrayList<QlikProduct>();
        JSONArray prods = resp.optJSONArray("products");
        for (int i = 0; prods != null && i < prods.length(); i++) {
            JSONObject p = prods.optJSONObject(i);
            products.add(new QlikProduct(p.optString("id"), p.optString("name"), p.optString("url"),
                    p.optString("price"), p.optString("validity")));
        }
        _qlikproducts = products;
        coupons = resp.optString("coupons");
        JSONObject locality = resp.optJSONObject("locality");
        if (locality != null) {
            MylocalityId = locality.optString("id");
            MylocalityName = locality.optString("name");
            if (localityId.equals("")) {
                localityId = MylocalityId;
                localityName = MylocalityName;
            }
        }
        JSONObject user = resp.optJSONObject("user");
        if (Utils.isLoggedIn && user != null) {
            setUserState(user, Utils.getAuthToken());
        }
    }

    private static List<Session> parseSlots(JSONArray slots, String activityId) {
        List<Session> sessions = new ArrayList<Session>();
        for (int i = 0; slots != null && i < slots.length(); i++) {
            JSONObject s = slots.optJSONObject(i);
            sessions.add(new Session(s.optString("id"), activityId, s.optString("time"), s.optBoolean("expired"),
                    s.optBoolean("sold"), s.optBoolean("booked"), s.optString("gender")));
        }
        return sessions;
    }

    private static GymActivity parseActivity(JSONObject a) {
        String id = a.optString("id");
        return new GymActivity(id, a.optString("brand"), a.optString("activity"), a.optString("locality"),
                a.optString("display_time"), a.optString("duration"), a.optString("distance"),
                a.optBoolean("exhausted"), a.optString("type"), a.optString("timings"),
                parseSlots(a.optJSONArray("sessions"), id));
    }

    private static List<GymActivity> parseActivities(JSONObject resp) {
        List<GymActivity> activities = new ArrayList<GymActivity>();
        JSONArray acts = resp.optJSONArray("activities");
        for (int i = 0; acts != null && i < acts.length(); i++) {
            activities.add(parseActivity(acts.optJSONObject(i)));
        }
        return activities;
    }

    /**
     * Loads the sessions of one day for a locality ("" keeps the current one), or, with isMyLoc,
     * for the locality nearest to the device.
     */
    public static Boolean fetchSessionsList(Context ctx, String dateKey, String locality, Boolean isMyLoc) {
        String location = isMyLoc ? Utils.getCurrentLocation(ctx) : "";
        if (locality.equals("") || isMyLoc) {
            locality = localityId;
        }
        JSONObject resp = request("sessions", RestClient.RequestMethod.GET,
                "date", dateKey, "locality", locality, "location", location);
        if (resp == null) {
            return false;
        }
        Utils.noInternet = false;
        JSONArray dates = resp.optJSONArray("dates");
        if (horizDateList.isEmpty() && dates != null) {
            for (int i = 0; i < dates.length(); i++) {
                JSONObject d = dates.optJSONObject(i);
                HorizDate date = new HorizDate(d.optString("key"), null, d.optString("num"),
                        d.optString("month"), d.optString("weekday"));
                horizDateList.add(date);
                horizDates.put(date._dateKey, date);
            }
        }
        if (isMyLoc) {
            JSONObject near = resp.optJSONObject("locality");
            MylocalityId = near.optString("id");
            MylocalityName = near.optString("name");
            localityId = MylocalityId;
        }
        HorizDate date = horizDates.get(dateKey);
        if (date == null) {
            date = new HorizDate(dateKey, null, "", "", "");
            horizDates.put(dateKey, date);
        }
        date.set_activities(parseActivities(resp));
        Utils.currentDateKey = dateKey;
        HomeFragment.mRadius = resp.optString("radius", "-1");
        return true;
    }

    /**
     * Adds the next ring of distance to the day's list and keeps the radius the server gives for
     * the ring after it (-1 when there is none).
     */
    public static Boolean getMoreSessionsList(Context ctx, String dateKey, String locality, Boolean isMyLoc, String radius) {
        if (locality.equals("")) {
            locality = localityId;
        }
        JSONObject resp = request("moresessions", RestClient.RequestMethod.GET,
                "date", dateKey, "locality", locality, "radius", radius);
        if (resp == null) {
            return false;
        }
        horizDates.get(dateKey)._activities.addAll(parseActivities(resp));
        HomeFragment.mRadius = resp.optString("radius", "-1");
        return true;
    }

    public static List<SLocation> getSearchQueries(Context ctx, String query) {
        List<SLocation> locations = new ArrayList<SLocation>();
        JSONObject resp = request("search", RestClient.RequestMethod.GET, "q", query);
        JSONArray locs = resp == null ? null : resp.optJSONArray("localities");
        for (int i = 0; locs != null && i < locs.length(); i++) {
            JSONObject l = locs.optJSONObject(i);
            locations.add(new SLocation(l.optString("id"), l.optString("name"), l.optString("long_name"),
                    l.optString("city"), l.optString("pincode"), l.optDouble("lat"), l.optDouble("lng")));
        }
        return locations;
    }

    private static Address parseAddress(JSONObject a) {
        return new Address(a.optString("addr1"), a.optString("addr2"), a.optString("landmark"),
                a.optString("locality"), a.optString("city"), a.optString("pincode"), a.optString("state"));
    }

    public static SessionDetail fetchSessionDetail(Context ctx, String activityId) {
        JSONObject resp = request("activity", RestClient.RequestMethod.GET,
                "id", activityId, "date", Utils.currentDateKey);
        if (resp == null || resp.optJSONObject("activity") == null) {
            return null;
        }
        List<Rating> ratings = new ArrayList<Rating>();
        JSONArray reviews = resp.optJSONArray("ratings");
        for (int i = 0; reviews != null && i < reviews.length(); i++) {
            JSONObject r = reviews.optJSONObject(i);
            ratings.add(new Rating(r.optString("rating"), r.optString("review"), r.optString("user")));
        }
        JSONObject loc = resp.optJSONObject("location");
        return new SessionDetail(parseActivity(resp.optJSONObject("activity")), parseAddress(resp.optJSONObject("address")),
                resp.optString("instructions"), resp.optString("about"), resp.optString("amenities"),
                resp.optString("votes"), resp.optString("rating"), resp.optString("myrating"), ratings,
                new SLocation(loc.optDouble("lat"), loc.optDouble("lng")), resp.optString("image"));
    }

    private static String answer(JSONObject resp) {
        if (resp == null) {
            return ERROR_RESP;
        }
        return isSuccess(resp) ? SUCCESS_RESP : resp.optString("message", ERROR_RESP);
    }

    public static String bookSession(Context ctx, String sessionId, String activityId) {
        return answer(request("book", RestClient.RequestMethod.POST, "session", sessionId, "activity", activityId));
    }

    public static String cancelSession(Context ctx, String sessionId, String activityId) {
        return answer(request("cancel", RestClient.RequestMethod.POST, "session", sessionId, "activity", activityId));
    }

    private static List<Session> fetchBookings(String api) {
        JSONObject resp = request(api, RestClient.RequestMethod.GET);
        if (!isSuccess(resp)) {
            return null;
        }
        List<Session> sessions = new ArrayList<Session>();
        JSONArray bookings = resp.optJSONArray("sessions");
        for (int i = 0; bookings != null && i < bookings.length(); i++) {
            JSONObject b = bookings.optJSONObject(i);
            JSONObject loc = b.optJSONObject("location");
            sessions.add(new Session(b.optString("session_id"), b.optString("activity_id"), b.optString("booking_id"),
                    new SLocation(loc.optDouble("lat"), loc.optDouble("lng")), b.optString("brand"),
                    b.optString("activity"), b.optString("start"), b.optString("end"), b.optString("duration"),
                    parseAddress(b.optJSONObject("address"))));
        }
        return sessions;
    }

    public static Boolean fetchUpcomingList(Context ctx) {
        List<Session> sessions = fetchBookings("upcoming");
        if (sessions == null) {
            return false;
        }
        _upcomingSessions = sessions;
        return true;
    }

    public static Boolean fetchExpiredList(Context ctx) {
        List<Session> sessions = fetchBookings("history");
        if (sessions == null) {
            return false;
        }
        _bookedSessions = sessions;
        return true;
    }

    public static Boolean sendReview(Context ctx, String activityId, String rating, String review) {
        return isSuccess(request("review", RestClient.RequestMethod.POST,
                "activity", activityId, "rating", rating, "review", review));
    }

    /**
     * Keeps the token where Utils.initApp and Utils.getAuthToken read it.
     */
    private static Boolean loggedIn(Context ctx, JSONObject resp) {
        if (!isSuccess(resp)) {
            return false;
        }
        String token = resp.optString("token");
        Utils.saveInSharedPreference(ctx, Gymographic.APP_FILE, "auth_token", token);
        Utils.isLoggedIn = true;
        setUserState(resp.optJSONObject("user"), token);
        return true;
    }

    public static Boolean login(Context ctx, String email, String password) {
        return loggedIn(ctx, request("login", RestClient.RequestMethod.POST, "email", email, "password", password));
    }

    public static Boolean FBlogin(Context ctx, String accessToken) {
        return loggedIn(ctx, request("fblogin", RestClient.RequestMethod.POST, "access_token", accessToken));
    }

    public static Boolean register(Context ctx, String email, String phone, String password, String name) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api", "register"));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("name", name));
        try {
            return isSuccess(new JSONObject(RestClient.makePostRequest(domainUrl + "/register/", params)));
        } catch (Exception e) {
            Log.i("DATA", "API register failed: " + e);
            return false;
        }
    }

    public static Boolean forgotPassword(Context ctx, String email) {
        return isSuccess(request("forgotpassword", RestClient.RequestMethod.POST, "email", email));
    }

    public static Boolean logOut(Context ctx) {
        return isSuccess(request("logout", RestClient.RequestMethod.POST));
    }

    public static String getPaymentUrl(Context ctx) {
        JSONObject resp = request("paymenturl", RestClient.RequestMethod.GET);
        return isSuccess(resp) ? resp.optString("url") : "";
    }

    public static String createSubscriber(Context ctx, String paymentId) {
        return answer(request("subscribe", RestClient.RequestMethod.POST, "payment_id", paymentId));
    }
}
