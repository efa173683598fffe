/*
 * Each request runs through handle under the instance lock: it trims slashes from the path, serves
 * one gym.png for any images/ path, merges query and body parameters (JSON for register,
 * form-encoded otherwise), finds the user by Authorization token, answers pay with its own HTML
 * page and passes the rest to api, where null means 404; exceptions give 500. Session ids join
 * activity id, yyyyMMdd date and colonless slot time with hyphens, which book and bookingsOf split
 * back. Sessions come from the nearest 5 km distance ring at or past the asked radius, with the
 * next ring's start.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's API server, on this machine. It serves every endpoint that Data calls
 * from data.json (localities, gyms and their activities, slot times; dates counted from today)
 * and keeps users, bookings, reviews and payments in memory. Every user starts unsubscribed, and
 * its payment page (the billing stand-in) leaves each payment unpaid: only a test's own call to
 * markPaid or subscribe changes that.
 */
public class ApiServer {

    static final double RING_KM = 5;
    static final DateTimeFormatter KEY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final String GATEWAY_SUCCESS = "http://api.payment-gateway.example/home/?payment_id=%s&status=success";

    final JSONObject data;
    final Map<String, JSONObject> users = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, JSONObject> activities = new HashMap<>();
    final List<JSONObject> bookings = new ArrayList<>();
    final Map<String, JSONObject> payments = new HashMap<>();
    final List<String> resetMails = new ArrayList<>();
    HttpServer http;

    public ApiServer(String dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray gyms = data.getJSONArray("gyms");
        for (int g = 0; g < gyms.length(); g++) {
            JSONArray acts = gyms.getJSONObject(g).getJSONArray("activities");
            for (int a = 0; a < acts.length(); a++) {
                acts.getJSONObject(a).put("gym", gyms.getJSONObject(g));
                activities.put(acts.getJSONObject(a).getString("id"), acts.getJSONObject(a));
            }
        }
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject u = list.getJSONObject(i);
            users.put(u.getString("email"), u.put("subscribed", false).put("days_left", 0));
            JSONArray booked = u.getJSONArray("bookings");
            for (int b = 0; b < booked.length(); b++) {
                JSONObject bk = booked.getJSONObject(b);
                addBooking(u, sessionId(bk.getString("activity"), LocalDate.now().plusDays(bk.getInt("day")), bk.getString("time")));
            }
        }
    }

    /** Starts the server on the port (0 for any free one) of this machine. */
    public static ApiServer start(int port) throws Exception {
        ApiServer server = new ApiServer(System.getProperty("stub.data", "stubs/server/data.json"));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A test's own call: the gateway reports this payment as paid. */
    public synchronized void markPaid(String paymentId) throws Exception {
        payments.get(paymentId).put("paid", true);
    }

    /** A test's own call: the user has a subscription with this many days left. */
    public synchronized void subscribe(String email, int days) throws Exception {
        users.get(email).put("subscribed", true).put("days_left", days);
    }

    public synchronized List<String> resetMails() {
        return new ArrayList<>(resetMails);
    }

    synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("images/")) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")).resolveSibling("gym.png")));
                return;
            }
            String body = readAll(ex.getRequestBody());
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            if (path.equals("register")) {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    p.put(key, json.getString(key));
                }
            } else {
                p.putAll(parse(body));
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JSONObject user = auth == null ? null : users.get(tokens.get(auth.replace("Token ", "")));
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.equals("pay")) {
                String id = "pay_" + (payments.size() + 1);
                payments.put(id, new JSONObject().put("product", p.get("product")).put("paid", false));
                String next = String.format(GATEWAY_SUCCESS, id);
                send(ex, 200, "text/html", ("<html><body><p>Payment " + id + " for " + p.get("product")
                        + ". This stand-in takes no money.</p><a href=\"" + next + "\">Continue</a></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject out = api(path, p, user, host);
            if (out == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    JSONObject api(String path, Map<String, String> p, JSONObject user, String host) throws Exception {
        switch (path) {
            case "launchconfig": {
                JSONArray products = new JSONArray();
                JSONArray list = data.getJSONArray("products");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject prod = new JSONObject(list.getJSONObject(i).toString());
                    products.put(prod.put("url", host + "/pay/?product=" + prod.getString("id")));
                }
                JSONObject out = new JSONObject().put("products", products).put("coupons", data.getString("coupons"))
                        .put("locality", brief(locality(p.get("location"), null)));
                return user == null ? out : out.put("user", profile(user));
            }
            case "sessions": {
                JSONObject loc = locality(p.get("location"), p.get("locality"));
                JSONArray dates = new JSONArray();
                for (int i = 0; i < 7; i++) {
                    LocalDate d = LocalDate.now().plusDays(i);
                    dates.put(new JSONObject().put("key", d.format(KEY)).put("num", String.valueOf(d.getDayOfMonth()))
                            .put("month", d.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH))
                            .put("weekday", d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)));
                }
                return ring(loc, p.get("date"), 0, user).put("dates", dates).put("locality", brief(loc));
            }
            case "moresessions":
                return ring(locality(null, p.get("locality")), p.get("date"), Double.parseDouble(p.get("radius")), user);
            case "search": {
                JSONArray found = new JSONArray();
                JSONArray list = data.getJSONArray("localities");
                for (int i = 0; i < list.length(); i++) {
                    if (list.getJSONObject(i).getString("long_name").toLowerCase().contains(p.getOrDefault("q", "").toLowerCase())) {
                        found.put(list.getJSONObject(i));
                    }
                }
                return new JSONObject().put("localities", found);
            }
            case "activity": {
                JSONObject act = activities.get(p.get("id"));
                if (act == null) {
                    return new JSONObject().put("status", "fail").put("message", "No such activity");
                }
                JSONObject gym = act.getJSONObject("gym");
                JSONArray reviews = act.getJSONArray("reviews");
                double sum = 0;
                String mine = "";
                for (int i = 0; i < reviews.length(); i++) {
                    sum += Double.parseDouble(reviews.getJSONObject(i).getString("rating"));
                    if (user != null && user.getString("email").equals(reviews.getJSONObject(i).optString("email"))) {
                        mine = reviews.getJSONObject(i).getString("rating");
                    }
                }
                LocalDate date = p.getOrDefault("date", "").isEmpty() ? LocalDate.now() : LocalDate.parse(p.get("date"), KEY);
                JSONObject loc = locality(null, gym.getString("locality"));
                return new JSONObject().put("activity", listing(act, date, loc, user)).put("address", address(gym))
                        .put("instructions", gym.getString("instructions")).put("about", gym.getString("about"))
                        .put("amenities", gym.getString("amenities")).put("votes", String.valueOf(reviews.length()))
                        .put("rating", reviews.length() == 0 ? "0" : String.format(Locale.ENGLISH, "%.1f", sum / reviews.length()))
                        .put("myrating", mine).put("ratings", reviews)
                        .put("location", new JSONObject().put("lat", gym.getDouble("lat")).put("lng", gym.getDouble("lng")))
                        .put("image", host + "/images/" + act.getString("id") + ".png");
            }
            case "book":
                return book(user, p.get("session"));
            case "cancel": {
                for (JSONObject b : bookings) {
                    if (user != null && b.getString("email").equals(user.getString("email")) && b.getString("session").equals(p.get("session"))) {
                        bookings.remove(b);
                        return ok();
                    }
                }
                return fail("No booking of yours was found for this session");
            }
            case "upcoming":
            case "history":
                return user == null ? fail("Please login") : ok().put("sessions", bookingsOf(user, path.equals("upcoming")));
            case "review": {
                JSONObject act = activities.get(p.get("activity"));
                if (user == null || act == null) {
                    return fail("Please login to review");
                }
                act.getJSONArray("reviews").put(new JSONObject().put("rating", p.get("rating")).put("review", p.get("review"))
                        .put("user", user.getString("name")).put("email", user.getString("email")));
                return ok();
            }
            case "login": {
                JSONObject u = users.get(p.get("email"));
                return u != null && u.getString("password").equals(p.get("password")) ? loggedIn(u) : fail("Wrong email or password");
            }
            case "fblogin": {
                String token = p.getOrDefault("access_token", "");
                if (token.isEmpty()) {
                    return fail("No Facebook token");
                }
                String email = "fb-" + token + "@facebook.stand-in";
                if (!users.containsKey(email)) {
                    users.put(email, new JSONObject().put("email", email).put("password", UUID.randomUUID().toString())
                            .put("name", "Facebook User").put("phone", "").put("subscribed", false).put("days_left", 0));
                }
                return loggedIn(users.get(email));
            }
            case "register": {
                String email = p.getOrDefault("email", "");
                if (email.isEmpty() || p.getOrDefault("password", "").isEmpty() || users.containsKey(email)) {
                    return fail(users.containsKey(email) ? "This email is already registered" : "Email and password are needed");
                }
                users.put(email, new JSONObject().put("email", email).put("password", p.get("password"))
                        .put("name", p.getOrDefault("name", "")).put("phone", p.getOrDefault("phone", ""))
                        .put("subscribed", false).put("days_left", 0));
                return ok();
            }
            case "forgotpassword":
                if (!users.containsKey(p.get("email"))) {
                    return fail("This email is not registered");
                }
                resetMails.add(p.get("email"));
                return ok();
            case "logout":
                tokens.values().removeIf(email -> user != null && email.equals(user.optString("email")));
                return ok();
            case "paymenturl":
                return ok().put("url", host + "/pay/?product=qlik.30day");
            case "subscribe": {
                JSONObject pay = payments.get(p.get("payment_id"));
                if (user == null || pay == null || !pay.getBoolean("paid")) {
                    return fail("Payment not received");
                }
                for (int i = 0; i < data.getJSONArray("products").length(); i++) {
                    JSONObject prod = data.getJSONArray("products").getJSONObject(i);
                    if (prod.getString("id").equals(pay.getString("product"))) {
                        subscribe(user.getString("email"), prod.getInt("validity"));
                    }
                }
                return ok();
            }
            default:
                return null;
        }
    }

    JSONObject book(JSONObject user, String session) throws Exception {
        if (user == null) {
            return fail("Please login to book");
        }
        if (!user.getBoolean("subscribed")) {
            return fail("Please subscribe to book a session");
        }
        String[] parts = session == null ? new String[0] : session.split("-");
        JSONObject act = parts.length == 3 ? activities.get(parts[0]) : null;
        JSONObject slot = act == null ? null : slot(act, parts[2]);
        if (slot == null) {
            return fail("No such session");
        }
        LocalDate date = LocalDate.parse(parts[1], KEY);
        if (!date.atTime(LocalTime.parse(slot.getString("time"))).isAfter(LocalDateTime.now())) {
            return fail("This session is expired");
        }
        for (JSONObject b : bookings) {
            if (b.getString("email").equals(user.getString("email")) && b.getString("session").equals(session)) {
                return fail("You have already booked this session");
            }
        }
        if (seatsLeft(session, slot) <= 0) {
            return fail("This session is sold out");
        }
        addBooking(user, session);
        return ok();
    }

    void addBooking(JSONObject user, String session) throws Exception {
        bookings.add(new JSONObject().put("email", user.getString("email")).put("session", session)
                .put("id", "QP" + (1000 + bookings.size() + 1)));
    }

    static String sessionId(String activityId, LocalDate date, String time) {
        return activityId + "-" + date.format(KEY) + "-" + time.replace(":", "");
    }

    JSONObject slot(JSONObject act, String hhmm) throws Exception {
        JSONArray slots = act.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            if (slots.getJSONObject(i).getString("time").replace(":", "").equals(hhmm)) {
                return slots.getJSONObject(i);
            }
        }
        return null;
    }

    int seatsLeft(String session, JSONObject slot) throws Exception {
        int left = slot.getInt("seats");
        for (JSONObject b : bookings) {
            if (b.getString("session").equals(session)) {
                left--;
            }
        }
        return left;
    }

    /** Activities of the gyms whose distance from the locality falls in the first ring with any, from `from` km on. */
    JSONObject ring(JSONObject loc, String dateKey, double from, JSONObject user) throws Exception {
        LocalDate date = LocalDate.parse(dateKey, KEY);
        boolean closed = date.equals(LocalDate.now().plusDays(data.optInt("holiday", -1)));
        double ring = -1, next = -1;
        JSONArray gyms = data.getJSONArray("gyms");
        for (int g = 0; g < gyms.length(); g++) {
            double r = Math.floor(km(loc, gyms.getJSONObject(g)) / RING_KM) * RING_KM;
            if (r >= from && (ring < 0 || r < ring)) {
                ring = r;
            }
        }
        JSONArray acts = new JSONArray();
        for (int g = 0; g < gyms.length() && ring >= 0; g++) {
            double r = Math.floor(km(loc, gyms.getJSONObject(g)) / RING_KM) * RING_KM;
            if (r > ring && (next < 0 || r < next)) {
                next = r;
            }
            JSONArray list = gyms.getJSONObject(g).getJSONArray("activities");
            for (int a = 0; a < list.length() && r == ring && !closed; a++) {
                acts.put(listing(list.getJSONObject(a), date, loc, user));
            }
        }
        return new JSONObject().put("activities", acts).put("radius", next < 0 ? "-1" : String.valueOf((int) next));
    }

    JSONObject listing(JSONObject act, LocalDate date, JSONObject loc, JSONObject user) throws Exception {
        JSONObject gym = act.getJSONObject("gym");
        JSONArray slots = act.getJSONArray("slots");
        JSONArray sessions = new JSONArray();
        String timings = "", shown = null;
        boolean exhausted = true;
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            LocalTime time = LocalTime.parse(slot.getString("time"));
            String id = sessionId(act.getString("id"), date, slot.getString("time"));
            boolean expired = !date.atTime(time).isAfter(LocalDateTime.now());
            boolean sold = seatsLeft(id, slot) <= 0;
            boolean booked = false;
            for (JSONObject b : bookings) {
                booked |= user != null && b.getString("session").equals(id) && b.getString("email").equals(user.getString("email"));
            }
            String display = time.format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH));
            if (shown == null && !expired) {
                shown = display;
            }
            exhausted &= sold;
            String part = time.getHour() < 12 ? "morning" : time.getHour() < 17 ? "afternoon" : "evening";
            timings += timings.contains(part) ? "" : (timings.isEmpty() ? "" : ",") + part;
            sessions.put(new JSONObject().put("id", id).put("time", display).put("expired", expired).put("sold", sold)
                    .put("booked", booked).put("gender", act.getString("gender")));
        }
        return new JSONObject().put("id", act.getString("id")).put("brand", gym.getString("brand"))
                .put("activity", act.getString("name")).put("locality", locality(null, gym.getString("locality")).getString("name"))
                .put("display_time", shown == null ? "Closed" : shown).put("duration", act.getInt("minutes") + " mins")
                .put("distance", String.format(Locale.ENGLISH, "%.1f km", km(loc, gym))).put("exhausted", exhausted)
                .put("type", act.getString("type")).put("timings", timings).put("sessions", sessions);
    }

    JSONArray bookingsOf(JSONObject user, boolean upcoming) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject b : bookings) {
            String[] parts = b.getString("session").split("-");
            JSONObject act = activities.get(parts[0]);
            LocalDateTime start = LocalDate.parse(parts[1], KEY).atTime(LocalTime.parse(parts[2], DateTimeFormatter.ofPattern("HHmm")));
            if (!b.getString("email").equals(user.getString("email")) || start.isAfter(LocalDateTime.now()) != upcoming) {
                continue;
            }
            JSONObject gym = act.getJSONObject("gym");
            out.put(new JSONObject().put("session_id", b.getString("session")).put("activity_id", act.getString("id"))
                    .put("booking_id", b.getString("id")).put("brand", gym.getString("brand")).put("activity", act.getString("name"))
                    .put("start", start.toString() + ":00").put("end", start.plusMinutes(act.getInt("minutes")).toString() + ":00")
                    .put("duration", act.getInt("minutes") + " mins").put("address", address(gym))
                    .put("location", new JSONObject().put("lat", gym.getDouble("lat")).put("lng", gym.getDouble("lng"))));
        }
        return out;
    }

    JSONObject address(JSONObject gym) throws Exception {
        JSONObject loc = locality(null, gym.getString("locality"));
        return new JSONObject().put("addr1", gym.getString("addr1")).put("addr2", gym.getString("addr2"))
                .put("landmark", gym.getString("landmark")).put("locality", loc.getString("name"))
                .put("city", loc.getString("city")).put("pincode", loc.getString("pincode")).put("state", gym.getString("state"));
    }

    /** The locality nearest to "lng,lat" when given, else the one with this id, else the first. */
    JSONObject locality(String location, String id) throws Exception {
        JSONArray list = data.getJSONArray("localities");
        JSONObject best = list.getJSONObject(0);
        if (location != null && location.contains(",")) {
            String[] lngLat = location.split(",");
            JSONObject here = new JSONObject().put("lng", Double.parseDouble(lngLat[0])).put("lat", Double.parseDouble(lngLat[1]));
            for (int i = 0; i < list.length(); i++) {
                if (km(here, list.getJSONObject(i)) < km(here, best)) {
                    best = list.getJSONObject(i);
                }
            }
            return best;
        }
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return best;
    }

    static JSONObject brief(JSONObject loc) throws Exception {
        return new JSONObject().put("id", loc.getString("id")).put("name", loc.getString("name"));
    }

    static double km(JSONObject a, JSONObject b) throws Exception {
        double dLat = Math.toRadians(b.getDouble("lat") - a.getDouble("lat"));
        double dLng = Math.toRadians(b.getDouble("lng") - a.getDouble("lng"));
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.getDouble("lat"))) * Math.cos(Math.toRadians(b.getDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    JSONObject loggedIn(JSONObject user) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getString("email"));
        return ok().put("token", token).put("user", profile(user));
    }

    static JSONObject profile(JSONObject user) throws Exception {
        return new JSONObject().put("email", user.getString("email")).put("name", user.getString("name"))
                .put("phone", user.getString("phone")).put("subscribed", user.getBoolean("subscribed"))
                .put("days_left", user.getInt("days_left"));
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "success");
    }

    static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", "fail").put("message", message);
    }

    static Map<String, String> parse(String query) throws Exception {
        Map<String, String> out = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
