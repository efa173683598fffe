/*
 * Static HTTP helper with one shared CookieManager. It sends JSON POSTs through Apache
 * DefaultHttpClient (makePostRequest) and GET or form-encoded POST requests through
 * HttpURLConnection, by way of execute, then executeNewRequest, then createRequest. A parameter
 * named "api" is never sent as a field; execute appends its value to the base URL as a path
 * segment. InitializeCookieStore must run first, so that HttpURLConnection keeps and sends cookies
 * through the shared manager. While Utils.isLoggedIn is true, each HttpURLConnection request
 * carries a token Authorization header.
 */
package com.lordelor.demographic.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {


    private static String message;
    private static String response;
    private static int responseCode;
    public static String getResponse() {
        return response;
    }

    public static String getErrorMessage() {
        return message;
    }

    public static int getResponseCode() {
        return responseCode;
    }

    /**
     * One store shared by every call. It takes part in HttpURLConnection traffic only after it is
     * installed as the default handler.
     */
    private static CookieManager cookieManager = new CookieManager();

    private RestClient() {}

    public enum RequestMethod {
        GET,
        POST
    }

       /**
     * Utility function to initialize the cookie manager in this class.
     */
    public static void InitializeCookieStore() {
        // HttpURLConnection consults the process-wide default CookieHandler. Without this call,
        // cookies in responses never reach cookieManager, and the lookup methods below find
        // nothing.
        CookieHandler.setDefault(cookieManager);
    }

    public static List<HttpCookie> getCookies() {

        return cookieManager.getCookieStore().getCookies();
    }

    /**
     * Linear scan with an exact, case-sensitive name match. It returns the value of the first
     * match, or null when no cookie has that name.
     */
    public static String getCookie(String cookieName) {
        List<HttpCookie> cookieList = RestClient.getCookies();
        if (cookieList != null) {
            for (int i = 0; i < cookieList.size(); i++) {
                if (cookieList.get(i).getName().contentEquals(cookieName)) {
                    return cookieList.get(i).getValue();
                }
            }
        }
        return null;
    }
    /**
     * Same search as getCookie, but returns the whole HttpCookie so callers can read its domain,
     * path or expiry.
     */
    public static HttpCookie getRawCookie(String cookieName) {
        List<HttpCookie> cookieList = RestClient.getCookies();
        if (cookieList != null) {
            for (int i = 0; i < cookieList.size(); i++) {
                if (cookieList.get(i).getName().contentEquals(cookieName)) {
                    return cookieList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Add a cookie. Failures are ignored.
     *
     * @param cookie the cookie to add.
     */
    public static void addCookie(HttpCookie cookie) {
        URI uri;
        try {
            uri = new URI("ALEX URL");
            cookieManager.getCookieStore().add(uri, cookie);
        }
        catch (Exception e) {
        }

    }

    public static void clearCookies() {
        cookieManager.getCookieStore().removeAll();

    }

    /**
     * Removes every cookie except the one named exactly "L", each against a fixed URI, and logs
     * whether each removal succeeded. An exception stops the loop, so cookies after that point
     * stay in the store.
     */
    public static void clearCookiesonLogout() {
        try {

            List<HttpCookie> cookieList = RestClient.getCookies();
            if (cookieList != null) {
                for (int i = 0; i < cookieList.size(); i++) {
                    if (!cookieList.get(i).getName().contentEquals("L")) {
                        URI uri = new URI("URL");

                        Boolean success = cookieManager.getCookieStore().remove(uri, cookieList.get(i));
                        Log.i("CookieManager:", "Removing cookie:" + cookieList.get(i).getName() + " result: " + success.toString());

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }







    /**
     * Posts to the URL unchanged; unlike execute, the "api" value is not added to the path. Params
     * [api=x, name=bob] produce the body {"name":"bob"}. Errors from the request or JSON building
     * go to the caller, and the response body is returned whatever the HTTP status.
     */
    public static String makePostRequest(String url, ArrayList<NameValuePair> params) throws Exception {
        HttpPost httpost = new HttpPost(url);
        JSONObject holder = getJsonObjectFromMap(params);

        //passes the results to a string entity
        StringEntity se = new StringEntity(holder.toString());

        //sets the post request as the resulting string
        httpost.setEntity(se);
        HttpResponse response = new DefaultHttpClient().execute(httpost);
        return EntityUtils.toString(response.getEntity());
    }


    /**
     * JSONObject.put replaces an existing key, so when a name appears twice, the later value wins.
     */
    private static JSONObject getJsonObjectFromMap(ArrayList<NameValuePair> params) throws JSONException {

        //all parameters except "api" become JSON fields
        JSONObject obj = new JSONObject();

        for (NameValuePair p : params) {
            if (!p.getName().equals("api")) {
                obj.put(p.getName(), p.getValue());
            }
        }

        return obj;
    }
    // Connects to the API and returns the result
    public static String execute(String url, ArrayList<NameValuePair> params, RequestMethod method) throws Exception {


        String result = "";
        String connectingUrl = "";
        if (method == RequestMethod.POST) {
            for (NameValuePair p : params) {
                if (p.getName().equals("api")) {
                    connectingUrl = url + "/" + p.getValue() + "/";
                }
            }
            result = executeNewRequest(connectingUrl, method, params);
        } else {
            String parameterString = "";
            if (!params.isEmpty()) {
                parameterString += "?";

                for (NameValuePair p : params) {
                    if (p.getName().equals("api")) {
                        connectingUrl = url + "/" + p.getValue() + "/";
                    } else {
                        String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
                        if (parameterString.length() > 2) {
                            parameterString += "&" + paramString;
                        } else {
                            parameterString += paramString;
                        }
                    }
                }
            }
            // For GET the params are passed on as well, but createRequest writes a body only for
            // POST, so here they travel only in the query string.
            result = executeNewRequest(connectingUrl + parameterString, method, params);
        }
        return result;
    }

    /**
     * Returns the response body, or null on any failure. Failures are printed and not thrown, so
     * callers cannot tell a network error from an error status.
     */
    public static String executeNewRequest(String urlString, RequestMethod method, ArrayList<NameValuePair> params) throws IOException {
        try {
            String connectionTimeoutStr = "";
            int connectionTimeout;
            // The string is empty, so this branch runs and the connect timeout is 60 000 ms;
            // Integer.parseInt would throw on a non-numeric value.
            if (connectionTimeoutStr.contentEquals("")) {
                connectionTimeout = 60000;
            }
            else
            {
                connectionTimeout = Integer.parseInt(connectionTimeoutStr);
            }

           String cookieString = getCookieString();

            Log.i("DATA", "API request is: " + urlString);
            // This setting is static and applies to every HttpURLConnection in the process. It is
            // turned off so that 302 responses can be checked for maintenance below. The retry
            // branch turns it back on, and each call resets it here.
            HttpURLConnection.setFollowRedirects(false);
            URL url = new URL(urlString);

            HttpURLConnection urlConnection = createRequest(url, method, params, connectionTimeout, cookieString);
            urlConnection.connect();
            Log.i("DATA", "Came out after URL Connection");
            boolean breakLoop = false;
            String resp = null;
            // 2xx ends the loop. A 302 either returns {"maintenancemode":true}, when Location
            // contains "maintenance" in any letter case, or repeats the same method and params at
            // Location and checks again. Any other status, 301, 4xx and 5xx included, resends the
            // original request once with redirects followed and then leaves the loop without
            // checking the new status.
            while (!breakLoop) {
                int status = urlConnection.getResponseCode();
                if (status >= HttpURLConnection.HTTP_OK && //success
                        status < 300) {
                    breakLoop = true;
                } else {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP) { //redirect
                        String redirectURL = urlConnection.getHeaderField("Location");
                        // A missing Location header makes this throw; the outer catch then returns
                        // null.
                        URL newUrl = new URL(redirectURL);
                        //Check for maintenance mode
                        if (redirectURL.toLowerCase().contains("maintenance")) {
                            JSONObject maintenanceresp = new JSONObject();
                            try {
                                maintenanceresp.put("maintenancemode", true);
                                resp = maintenanceresp.toString();
                                return resp;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            urlConnection = createRequest(newUrl, method, params, connectionTimeout, cookieString);
                            urlConnection.connect();
                        }
                    } else { //any other status: retry once with redirects followed
                        HttpURLConnection.setFollowRedirects(true);
                        urlConnection = createRequest(url, method, params, connectionTimeout, cookieString);
                        urlConnection.connect();
                        breakLoop = true;
                    }
                }
            }

            try {
                Log.i("DATA", "Got in to buffer stream");
                // For a status of 400 or above, getInputStream throws; resp stays null, so null is
                // returned.
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                resp = readStream(in);
                Log.i("DATA", "API response:" + resp);

            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Runs whether or not reading succeeded, so the connection is released before
                // returning.
                urlConnection.disconnect();
            }
            return resp;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Header properties have to be set before getOutputStream, because getting the stream opens
     * the connection and fixes the headers. For POST, setDoOutput makes the method POST and the
     * form body is written right away. If any step throws, the error is printed and the partly set
     * up connection is returned; when openConnection itself failed that is null, and the caller's
     * connect() throws into its outer catch.
     */
    private static HttpURLConnection createRequest(URL url, RequestMethod method, ArrayList<NameValuePair> params, int connectionTimeout, String cookieString) {
        HttpURLConnection urlConnection=null;
        try {

            Log.i("DATA", "url is" + url);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setConnectTimeout(connectionTimeout);

            if(Utils.isLoggedIn == true){
                urlConnection.setRequestProperty("Authorization", "Token " + Utils.getAuthToken());
                Log.i("ALEX", "header for url" + url);
            }

            if (method == RequestMethod.POST) {
                urlConnection.setDoOutput(true);
                Log.i("DATA", "to trying get output stream");
                OutputStream os = urlConnection.getOutputStream();
                Log.i("DATA", "got somethng");
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(params));
                writer.flush();
                writer.close();
                os.close();
            }

        }
        catch(Exception e) {

            e.printStackTrace();
        }
        return urlConnection;
    }

    /**
     * Skips "api", URL-encodes both names and values, and joins the pairs with "&". For example
     * [api=x, a=1, b=c d] gives "a=1&b=c+d". An empty list, or one holding only "api", gives "".
     */
    private static String getQuery(ArrayList<NameValuePair> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if(!pair.getName().equals("api")) {
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        Log.i("DATA", "returning a query of " + result.length() + " characters");
        return result.toString();
    }

    /**
     * Reads the stream line by line in the platform default charset and ends every line, the last
     * one included, with "\n"; "a\r\nb" becomes "a\nb\n". An IOException makes the result null,
     * and the reader is closed in every case.
     */
    private static String readOutStream(InputStream inputStream){
        BufferedReader reader = null;
        String line;
        String response = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            response = "";
            while ((line = reader.readLine()) != null) {
                response += line + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Behaves like readOutStream; executeNewRequest uses it to turn the response body into a
     * string.
     */
    private static String readStream(InputStream inputStream){
        BufferedReader reader = null;
        String line;
        String response = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            response = "";
            while ((line = reader.readLine()) != null) {
                response += line + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Joins all stored cookies as name=value pairs, each followed by ";" with no spaces: cookies
     * a=1 and b=2 give "a=1;b=2;". An empty store gives "".
     */
    private static String getCookieString() {
        List<HttpCookie> cookieList = RestClient.getCookies();
        String cookieString = "";
        if (cookieList != null) {
            for (int i = 0; i < cookieList.size(); i++) {
                cookieString += cookieList.get(i).getName() + "=" + cookieList.get(i).getValue() + ";";

            }
        }

        return cookieString;

    }
}
