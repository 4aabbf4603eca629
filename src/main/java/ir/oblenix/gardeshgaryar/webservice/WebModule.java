/*
 * Builds JSON request bodies for a set of server endpoints, sends each one as a POST through
 * Volley, and reads typed values out of JSON replies with fallbacks. Each public request method
 * fills a JSONObject and hands it to createJsonObjectRequest. That method logs the call, wraps the
 * body in a Utf8JsonRequest with an empty header map and a 10-second retry policy, and queues it
 * on AppController's request queue. Results arrive later through OnResultListener:
 * onSuccessfullyResponse with the parsed object, or onError with a localized message, each with
 * the endpoint url so one listener can tell calls apart. Several methods read the stored token
 * from AppPreferences and the language from G.localeManager at call time.
 */
package ir.oblenix.gardeshgaryar.webservice;

import android.support.v4.util.ArrayMap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppController;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.enums.MapType;
import ir.oblenix.gardeshgaryar.model.MapMarker;
import ir.oblenix.gardeshgaryar.model.SimpleModel;
import ir.oblenix.gardeshgaryar.model.Survey;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebModule {

    /**
     * Sends only the mobile number; the reply arrives on onResultListener once Volley finishes,
     * not before this method returns.
     */
    public static void checkPhone(String phone, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobileNumber", phone);
            createJsonObjectRequest(Request.Method.POST, Url.CHECK_PHONE, jsonObject, onResultListener);

        } catch (JSONException e) {
            // If a put throws, the trace is printed, no request is queued and the listener is
            // never called; every request method below handles it the same way.
            e.printStackTrace();
        }

    }

    public static void activation(String phone, String code, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobileNumber", phone);
            jsonObject.put("verificationCode", code);
            // The preference default is "", so fcmToken is always present in the body, possibly as
            // an empty string.
            jsonObject.put("fcmToken", AppPreferences.get("fcm_token", ""));
            createJsonObjectRequest(Request.Method.POST, Url.ACTIVATION, jsonObject, onResultListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void signUp(String phone, String name, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobileNumber", phone);
            jsonObject.put("name", name);
            createJsonObjectRequest(Request.Method.POST, Url.SIGN_UP, jsonObject, onResultListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void resendCode(String phone, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobileNumber", phone);
            createJsonObjectRequest(Request.Method.POST, Url.RESEND_CODE, jsonObject, onResultListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The token is optional here: when it is null or empty the key is left out entirely rather
     * than sent as an empty string.
     */
    public static void start(String token, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (token != null && !token.isEmpty())
                jsonObject.put("token", token);
            jsonObject.put("lang", G.localeManager.getLanguage());
            createJsonObjectRequest(Request.Method.POST, Url.START, jsonObject, onResultListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void placeDetail(int type, int id, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            // AppPreferences is asked for a default of "", so an unsigned user normally gets ""
            // here and the token key is omitted.
            String token = AppPreferences.get("token", "");
            if (token != null && !token.isEmpty())
                jsonObject.put("token", token);
            jsonObject.put("place", id);
            jsonObject.put("type", type);
            jsonObject.put("lang", G.localeManager.getLanguage());
            createJsonObjectRequest(Request.Method.POST, Url.PLACE_DETAIL, jsonObject, onResultListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void news(int page, int pageCount, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            jsonObject.put("pageCount", pageCount);
            jsonObject.put("lang", G.localeManager.getLanguage());
            createJsonObjectRequest(Request.Method.POST, Url.NEWS, jsonObject, onResultListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike placeDetail, the token is always sent, even when it is the "" default.
     */
    public static void survey(int place, int type, ArrayList<Survey> surveys, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", AppPreferences.get("token", ""));
            jsonObject.put("place", place);
            jsonObject.put("type", type);

            JSONArray jsonArrayTitles = new JSONArray();
            JSONObject jsonObjectTitle;
            // Each survey becomes {"id":…,"rate":…}; for example two surveys give a two-element
            // surveyTitles array in the same order as the list. The list must not be null, or the
            // loop throws.
            for (Survey survey : surveys) {
                jsonObjectTitle = new JSONObject();
                jsonObjectTitle.put("id", survey.getId());
                jsonObjectTitle.put("rate", survey.getRate());
                jsonArrayTitles.put(jsonObjectTitle);
            }

            // An empty survey list leaves surveyTitles out instead of sending [].
            if (jsonArrayTitles.length() > 0)
                jsonObject.put("surveyTitles", jsonArrayTitles);

            createJsonObjectRequest(Request.Method.POST, Url.SURVEY, jsonObject, onResultListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setFavorite(int id, int type, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", AppPreferences.get("token", ""));
            jsonObject.put("place", id);
            jsonObject.put("placeType", type);

            createJsonObjectRequest(Request.Method.POST, Url.SET_FAVORITE, jsonObject, onResultListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * City and county use -1 to mean "no filter" and are then omitted; the three lists must be
     * non-null, and each empty list leaves its key out.
     */
    public static void searchPlaces(int type, String about, int city, int county, ArrayList<SimpleModel> placeTypes, ArrayList<SimpleModel> ages, ArrayList<SimpleModel> seasons, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            String token = AppPreferences.get("token", "");
            if (token != null && !token.isEmpty())
                jsonObject.put("token", token);

            jsonObject.put("lang", G.localeManager.getLanguage());
            jsonObject.put("type", type);
            jsonObject.put("text", about);
            if (city != -1)
                jsonObject.put("city", city);
            if (county != -1)
                jsonObject.put("county", county);

            // One array variable is reused, but it is replaced with a fresh JSONArray before each
            // list, so ids from one filter never leak into the next key.
            JSONArray jsonArray = new JSONArray();
            for (SimpleModel model : placeTypes)
                jsonArray.put(model.getId());
            if (jsonArray.length() > 0)
                jsonObject.put("placeTypes", jsonArray);
            jsonArray = new JSONArray();
            for (SimpleModel model : ages)
                jsonArray.put(model.getId());
            if (jsonArray.length() > 0)
                jsonObject.put("ages", jsonArray);
            jsonArray = new JSONArray();
            for (SimpleModel model : seasons)
                jsonArray.put(model.getId());
            if (jsonArray.length() > 0)
                jsonObject.put("seasons", jsonArray);

            createJsonObjectRequest(Request.Method.POST, Url.SEARCH, jsonObject, onResultListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The type chooses which marker lists contribute ids, and only markers flagged as selected are
     * sent. For example with ALL, gardens holding id 3 (selected) and 5 (not) and otherPlaces
     * holding 8 (selected), mapMarkers becomes [3,8], gardens first. Any other type value sends an
     * empty array.
     */
    public static void nearbyPlaces(int type, ArrayList<MapMarker> gardens, ArrayList<MapMarker> otherPlaces, long radius, double startPointLatitude, double startPointLongitude, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            String token = AppPreferences.get("token", "");
            if (token != null && !token.isEmpty())
                jsonObject.put("token", token);

            JSONArray jsonArray = new JSONArray();
            if (type == MapType.PLACES) {
                for (MapMarker mapMarker : gardens)
                    if (mapMarker.isSelected())
                        jsonArray.put(mapMarker.getId());
            } else if (type == MapType.SERVICES) {
                for (MapMarker mapMarker : otherPlaces)
                    if (mapMarker.isSelected())
                        jsonArray.put(mapMarker.getId());
            } else if (type == MapType.ALL) {
                for (MapMarker mapMarker : gardens)
                    if (mapMarker.isSelected())
                        jsonArray.put(mapMarker.getId());
                for (MapMarker mapMarker : otherPlaces)
                    if (mapMarker.isSelected())
                        jsonArray.put(mapMarker.getId());

            }
            // Unlike searchPlaces, mapMarkers is always present, even as [].
            jsonObject.put("mapMarkers", jsonArray);
            jsonObject.put("radius", radius);
            // JSONObject rejects NaN or infinite doubles with a JSONException, so a missing fix
            // expressed as NaN means no request and no callback.
            jsonObject.put("latitude", startPointLatitude);
            jsonObject.put("longitude", startPointLongitude);
            jsonObject.put("type", type);
            jsonObject.put("lang", G.localeManager.getLanguage());
            createJsonObjectRequest(Request.Method.POST, Url.MAP_FULL_SEARCH, jsonObject, onResultListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void bookmarks(OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", AppPreferences.get("token", ""));
            jsonObject.put("lang", G.localeManager.getLanguage());
            createJsonObjectRequest(Request.Method.POST, Url.BOOKMARKS, jsonObject, onResultListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void singleLineNews(OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lang", G.localeManager.getLanguage());
            createJsonObjectRequest(Request.Method.POST, Url.LINE_NEWS, jsonObject, onResultListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The token must not be null here, since isEmpty is called on it directly; an empty token just
     * omits the key.
     */
    public static void updateToken(String token, String fcmToken, OnResultListener onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!token.isEmpty())
                jsonObject.put("token", token);
            jsonObject.put("fcmToken", fcmToken);

            createJsonObjectRequest(Request.Method.POST, Url.UPDATE_FCM_TOKEN, jsonObject, onResultListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Common path for every request: log, attach headers, wrap in Utf8JsonRequest, set retry
     * policy, queue. Success and failure callbacks are both guarded against a null listener, so
     * callers may pass null to fire and forget.
     */
    private static void createJsonObjectRequest(final int method, final String url, final JSONObject params, final OnResultListener onResultListener) {
        Logger.Log(url);
        // only the keys are logged; the values may hold tokens and verification codes
        if (params != null) Logger.Log("params : " + params.names());
        // The header map starts empty and nothing is added, so getHeaders contributes no extra
        // headers.
        Map<String, String> mHeaders = new ArrayMap<>();

        Logger.Log("header : " + mHeaders.toString());
        Utf8JsonRequest request = new Utf8JsonRequest(method,
                url, params, new Response.Listener<JSONObject>() {

            @Override
                public void onResponse(JSONObject jsonObject) {
                    // The full response body is logged before the listener sees it.
                    Logger.Log("response : " + jsonObject.toString());
                    if (onResultListener != null)
                        onResultListener.onSuccessfullyResponse(jsonObject, url);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Logger.Log("error : " + error.toString());
                    Logger.Log("error : " + error.getMessage());
                    // NoConnectionError and TimeoutError both map to the no-internet message.
                    // ServerError maps to the server-error message. Anything else, including the
                    // ParseError raised when the body is not a JSON object, maps to the
                    // unknown-error message.
                    if (error != null && (error instanceof NoConnectionError || error instanceof TimeoutError)) {
                        if (onResultListener != null)
                            onResultListener.onError(G.resources.getString(R.string.rm_no_internet_connection), url);
                    } else if (error != null && error instanceof ServerError) {
                        if (onResultListener != null)
                            onResultListener.onError(G.resources.getString(R.string.rm_server_error), url);
                    } else {
                        if (onResultListener != null)
                            onResultListener.onError(G.resources.getString(R.string.rm_unknown_error), url);
                    }
                }
            }) {
            @Override
            public Map<String, String> getHeaders() {
                return mHeaders;
            }
        };

        // 10000 ms initial timeout with Volley's default single retry and backoff multiplier of 1,
        // so the retry waits 10000 + 10000 × 1 = 20000 ms. That is roughly 30 seconds before a
        // TimeoutError reaches onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // All requests from this class share the tag "tag_json_obj" on the shared queue.
        AppController.getInstance().addToRequestQueue(request, "tag_json_obj");
    }

    /**
     * Returns the default when the object is null, the key is absent or holds JSON null, or the
     * value cannot be read as an int. org.json coerces where it can: "12" gives 12 and 1.9 gives
     * 1, while "abc" throws and leaves the default.
     */
    public static int getValue(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            int value = defaultValue;
            try {
                value = jsonObject.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        } else
            return defaultValue;
    }

    /**
     * Only an index below the array length is read; a negative index makes getString throw, so the
     * default comes back. Unlike the object overloads, there is no check for JSON null at the
     * index.
     */
    public static String getValue(JSONArray jsonArray, int index, String defaultValue) {
        if (jsonArray != null && jsonArray.length() > index) {
            String value = defaultValue;
            try {
                value = jsonArray.getString(index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        } else
            return defaultValue;
    }

    /**
     * A slot that exists but holds something other than an object makes getJSONObject throw,
     * leaving the default.
     */
    public static JSONObject getValue(JSONArray jsonArray, int index, JSONObject defaultValue) {
        if (jsonArray != null && jsonArray.length() > index) {
            JSONObject value = defaultValue;
            try {
                value = jsonArray.getJSONObject(index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        } else
            return defaultValue;
    }

    /**
     * Same rules as the int overload; numeric strings such as "1500" are coerced to 1500.
     */
    public static long getValue(JSONObject jsonObject, String key, long defaultValue) {
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            long value = defaultValue;
            try {
                value = jsonObject.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        } else
            return defaultValue;
    }

    /**
     * Integers and numeric strings are coerced, for example 3 gives 3.0.
     */
    public static double getValue(JSONObject jsonObject, String key, double defaultValue) {
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            double value = defaultValue;
            try {
                value = jsonObject.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        } else
            return defaultValue;
    }

    /**
     * Non-string values are turned into text, so a stored 7 comes back as "7" rather than the
     * default.
     */
    public static String getValue(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            String value = defaultValue;
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        } else
            return defaultValue;
    }

    /**
     * Accepts JSON booleans and the strings "true" or "false" in any case; anything else leaves
     * the default.
     */
    public static boolean getValue(JSONObject jsonObject, String key, boolean defaultValue) {
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            boolean value = defaultValue;
            try {
                value = jsonObject.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        } else
            return defaultValue;
    }

    /**
     * No coercion happens here: a key holding an object or a scalar throws and yields the default.
     */
    public static JSONArray getValue(JSONObject jsonObject, String key, JSONArray defaultValue) {
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            JSONArray value = defaultValue;
            try {
                value = jsonObject.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        } else
            return defaultValue;
    }

    /**
     * As with the array overload, a non-object value at the key yields the default.
     */
    public static JSONObject getValue(JSONObject jsonObject, String key, JSONObject defaultValue) {
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
            JSONObject value = defaultValue;
            try {
                value = jsonObject.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        } else
            return defaultValue;
    }

    /**
     * Same as Utf8JsonRequest except that the reply must be a top-level JSON array; a null request
     * body means the request carries no body.
     */
    public static class Utf8JsonArrayRequest extends JsonRequest<JSONArray> {

        public Utf8JsonArrayRequest(int method, String url, JSONObject requestBody,
                                    Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            super(method, url, (requestBody == null) ? null : requestBody.toString(), listener,
                    errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // The bytes are decoded as UTF-8 regardless of any charset in the response
                // headers. Volley's own JSON requests fall back to ISO-8859-1 when no charset is
                // declared, which would garble non-Latin text.
                String jsonString = new String(response.data, "UTF-8");
                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available, but the checked exception still has to be handled; it
                // and bad JSON both become a ParseError for the error listener.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }

    /**
     * Request type used by createJsonObjectRequest: the body is the JSONObject's text, sent with
     * JsonRequest's JSON content type, and the reply must be a single JSON object.
     */
    public static class Utf8JsonRequest extends JsonRequest<JSONObject> {

        public Utf8JsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                    errorListener);
        }

        /**
         * Runs on Volley's worker thread; only the resulting Response is delivered to the
         * listeners.
         */
        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String jsonString = new String(response.data, "UTF-8");
                // parseCacheHeaders builds the cache entry from the reply's HTTP headers, so
                // caching follows what the server sends.
                return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                // A reply that is valid text but not a JSON object, such as an array or HTML error
                // page, ends here and is reported to the error listener as a ParseError.
                return Response.error(new ParseError(je));
            }
        }
    }
}
