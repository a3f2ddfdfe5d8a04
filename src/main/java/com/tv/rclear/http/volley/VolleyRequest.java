/*
 * Sends HTTP requests through Volley and hands each result to a caller-supplied Callback, using
 * one shared instance that holds two request queues: one for JSON and string calls and one for
 * images. Each request method logs the URL, builds a Volley request, applies one shared retry
 * policy and enqueues it. The request's headers carry a fixed Referer plus the device, version and
 * channel values read from HttpHeaderManager. Success goes straight to the callback; failure goes
 * to the callback and then to sendErrorToGa, which cuts the URL down to its path and reports the
 * error type, status code and response body as an analytics event.
 */
package com.tv.rclear.http.volley;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tv.rclear.application.APPGlobal;
import com.tv.rclear.http.HttpHeaderManager;
import com.tv.rclear.util.GoogleAnalyticsTool;
import com.tv.rclear.util.CalvaTixLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Obtain the object through getInstance; the private constructor blocks direct construction, so
 * every caller works on the same two queues.
 */
public class VolleyRequest {

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly
     * constructed instance.
     */
    private volatile static VolleyRequest mInstance;

    /**
     * Both queues are created while the singleton is constructed, so APPGlobal.appContext must
     * already be set when getInstance is first called.
     */
    private RequestQueue mQueue = Volley.newRequestQueue(APPGlobal.appContext);
    /**
     * Kept apart from mQueue so image downloads run on their own queue and dispatcher threads
     * instead of competing with API calls.
     */
    private RequestQueue mImageQueue = Volley.newRequestQueue(APPGlobal.appContext);
    /**
     * One policy object is shared by every request this class sends; the constants below are
     * compile-time constants, so their values are already in place here even though they are
     * declared later.
     */
    private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(default_initialTimeoutMs, default_maxNumRetries, default_backoffMultiplier);

    /**
     * With zero retries and a zero multiplier each request gets a single attempt, which fails with
     * a TimeoutError after about 5000 ms.
     */
    private static final int default_initialTimeoutMs = 5000;
    private static final int default_maxNumRetries = 0;
    private static final float default_backoffMultiplier = 0f;

    /**
     * For each request sent through this class, exactly one of these two methods is called.
     */
    public interface Callback<T> {
        void onResponse(T response);
        void onErrorResponse(VolleyError error);
    }

    /**
     * The first check runs without locking so later calls skip synchronization; the second check
     * inside the lock stops two threads that both saw null from building two instances.
     */
    public static VolleyRequest getInstance() {
        if (mInstance == null) {
            synchronized (VolleyRequest.class) {
                if (mInstance == null) {
                    mInstance = new VolleyRequest();
                }
            }
        }
        return mInstance;
    }

    private VolleyRequest() {

    }

    public RequestQueue getQueue() {
        return mQueue;
    }

    public RequestQueue getImageQueue() {
        return mImageQueue;
    }

    /**
     * Fetches a JSON array with a GET request on the main queue; a null callback is allowed, and a
     * failure is still reported.
     */
    public void requestJsonArray(final String url, final Callback<JSONArray> callback) {
        CalvaTixLog.v("request", url);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onErrorResponse(error);
                }

                // Runs after the callback, so an exception thrown from the caller's
                // onErrorResponse skips the analytics report.
                sendErrorToGa(url, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when it sends the request, so the HttpHeaderManager
                // values are read at that moment, not when the request was built; every request
                // method here builds the same five headers.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Referer", "http://app.calvatix.com");
                params.put("X-Device", HttpHeaderManager.param_device_value);
                params.put("X-VersionName", HttpHeaderManager.param_version_name_value);
                params.put("X-VersionCode", HttpHeaderManager.param_version_code_value);
                params.put("X-Channel", HttpHeaderManager.param_channel_value);
                return params;
            }
        };
        // Replaces Volley's default policy, so the 5000 ms single-attempt rule applies instead of
        // Volley's own timeout and retry settings.
        request.setRetryPolicy(mRetryPolicy);
        mQueue.add(request);
        mQueue.start();
    }

    /**
     * Same flow as requestJsonArray, but the response is parsed as a JSON object.
     */
    public void requestJsonObject(final String url, final Callback<JSONObject> callback) {

        CalvaTixLog.v("request", url);

        // A null request body makes this Volley constructor choose GET, so no body is sent.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onErrorResponse(error);
                }
                sendErrorToGa(url, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Referer", "http://app.calvatix.com");
                params.put("X-Device", HttpHeaderManager.param_device_value);
                params.put("X-VersionName", HttpHeaderManager.param_version_name_value);
                params.put("X-VersionCode", HttpHeaderManager.param_version_code_value);
                params.put("X-Channel", HttpHeaderManager.param_channel_value);
                return params;
            }
        };
        request.setRetryPolicy(mRetryPolicy);
        mQueue.add(request);
        mQueue.start();
    }

    /**
     * Convenience form that passes a null body, which results in a GET.
     */
    public void requestString(final String url, final Callback<String> callback) {
        requestString(url,null,callback);
    }

    /**
     * The body map decides the method: null gives a GET, and any non-null map, even an empty one,
     * gives a POST.
     */
    public void requestString(final String url, final Map<String, String> body, final Callback<String> callback) {

        CalvaTixLog.v("request", url);

        int method = Request.Method.GET;
        if(body!=null) {
            method = Request.Method.POST;
        }

        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onErrorResponse(error);
                }
                sendErrorToGa(url, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map into the POST body; for a GET the map is null.
                return body;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Referer", "http://app.calvatix.com");
                params.put("X-Device", HttpHeaderManager.param_device_value);
                params.put("X-VersionName", HttpHeaderManager.param_version_name_value);
                params.put("X-VersionCode", HttpHeaderManager.param_version_code_value);
                params.put("X-Channel", HttpHeaderManager.param_channel_value);
                return params;
            }
        };
        request.setRetryPolicy(mRetryPolicy);
        mQueue.add(request);
        mQueue.start();
    }

    /**
     * Sends a request the caller built on the main queue; its own retry policy is replaced with
     * the shared single-attempt one, but no headers, logging or error reporting are added here.
     */
    public void addRequest(Request<String> request) {
        request.setRetryPolicy(mRetryPolicy);
        mQueue.add(request);
        mQueue.start();
    }

    /**
     * Downloads an image on the separate image queue and decodes it into a Bitmap.
     */
    public void requestImage(final String url, final Callback<Bitmap> callback) {

        CalvaTixLog.v("request", url);

        // A maximum width and height of 0 tell ImageRequest to decode the image at full size, and
        // ARGB_8888 stores four bytes per pixel.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onErrorResponse(error);
                }
                sendErrorToGa(url, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Referer", "http://app.calvatix.com");
                params.put("X-Device", HttpHeaderManager.param_device_value);
                params.put("X-VersionName", HttpHeaderManager.param_version_name_value);
                params.put("X-VersionCode", HttpHeaderManager.param_version_code_value);
                params.put("X-Channel", HttpHeaderManager.param_channel_value);
                return params;
            }
        };
        request.setRetryPolicy(mRetryPolicy);
        mImageQueue.add(request);
        mImageQueue.start();
    }

    /**
     * Cuts the URL down to its path and sends one analytics event describing the failure; a null
     * url or null error sends nothing, and any exception is caught so reporting never disturbs the
     * caller.
     */
    private void sendErrorToGa(String url, VolleyError error) {
        if (url == null) {
            return;
        }
        try {
            // Strip the query string so events group by endpoint
            if(url!=null && url.contains("?")) {
                // For example "/api/list?page=2&size=10" becomes "/api/list"; a URL without "?" is
                // left unchanged.
                url = url.substring(0, url.indexOf("?"));
            }
        }catch (Exception e){

        }

        try {
            if(error!=null) {
                // Order matters: NoConnectionError is a subclass of NetworkError in Volley, so it
                // must be tested first or it would be reported as NetworkError; the other types
                // tested here extend VolleyError directly.
                if(error instanceof AuthFailureError) {
                    // When the error carries a response, its status code and body are added to the
                    // label; otherwise only the message is sent, and every branch below splits the
                    // same way.
                    if(error.networkResponse!=null) {
                        // The label takes the form "AuthFailureError code: 401 -- msg : ... --
                        // data : ...", where data is the response body decoded with the default
                        // charset, or empty when there is no body; each branch uses its own type
                        // name in this shape.
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "AuthFailureError code: " + error.networkResponse.statusCode + " -- msg : " + error.getMessage() + " -- data : " + (error.networkResponse.data != null ? new String(error.networkResponse.data) : ""));
                    } else {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "AuthFailureError msg : " + error.getMessage());
                    }
                } else if(error instanceof NoConnectionError) {
                    if(error.networkResponse!=null) {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "NoConnectionError code: " + error.networkResponse.statusCode + " -- msg : "+error.getMessage() + " -- data : " + (error.networkResponse.data != null ? new String(error.networkResponse.data) : ""));
                    } else {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "NoConnectionError msg : "+error.getMessage());
                    }
                } else if(error instanceof NetworkError) {
                    if(error.networkResponse!=null) {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "NetworkError code: " + error.networkResponse.statusCode + " -- msg : "+error.getMessage() + " -- data : " + (error.networkResponse.data != null ? new String(error.networkResponse.data) : ""));
                    } else {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "NetworkError msg : "+error.getMessage());
                    }
                } else if(error instanceof ParseError) {
                    if(error.networkResponse!=null) {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "ParseError code: " + error.networkResponse.statusCode + " -- msg : "+error.getMessage() + " -- data : " + (error.networkResponse.data != null ? new String(error.networkResponse.data) : ""));
                    } else {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "ParseError msg : "+error.getMessage());
                    }
                } else if(error instanceof ServerError) {
                    if(error.networkResponse!=null) {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "ServerError code: " + error.networkResponse.statusCode + " -- msg : "+error.getMessage() + " -- data : " + (error.networkResponse.data != null ? new String(error.networkResponse.data) : ""));
                    } else {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "ServerError msg : "+error.getMessage());
                    }
                } else if(error instanceof TimeoutError) {
                    if(error.networkResponse!=null) {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "TimeoutError code: " + error.networkResponse.statusCode + " -- msg : "+error.getMessage() + " -- data : " + (error.networkResponse.data != null ? new String(error.networkResponse.data) : ""));
                    } else {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "TimeoutError msg : "+error.getMessage());
                    }
                } else {
                    // Reached for any other VolleyError, including the base class itself, which is
                    // reported under the plain VolleyError label.
                    if(error.networkResponse!=null) {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "VolleyError code: " + error.networkResponse.statusCode + " -- msg : "+error.getMessage() + " -- data : " + (error.networkResponse.data != null ? new String(error.networkResponse.data) : ""));
                    } else {
                        GoogleAnalyticsTool.getInstance().sendEvent("网络错误统计_2", url, "VolleyError msg : "+error.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Failures while building or sending the event are only printed, so the error listener
            // that called this still returns normally.
            e.printStackTrace();
        }
    }
}
