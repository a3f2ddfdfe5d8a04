package com.tv.rclear.http.volley;

public class RequestManager {

	public static final String url_file_cache_db = "http://service.tvapp.example/rclear/file_cache";

	/**
	 * The answer is {"success":true,"data":[rules]}.
	 */
	public static void requestFileCacheDb(VolleyRequest.Callback<String> callback) {
		VolleyRequest.getInstance().requestString(url_file_cache_db, callback);
	}
}
