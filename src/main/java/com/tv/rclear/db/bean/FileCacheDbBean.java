package com.tv.rclear.db.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the file cache table; the JSON keys are the table's column names.
 */
public class FileCacheDbBean {

	public String file_package;
	public String file_name;
	public String file_type;
	public String file_parent_path;
	public String file_delete_path;
	public String file_keep_path;
	public String file_update_time;

	/**
	 * A null array gives an empty list. Entries that are not objects are skipped.
	 */
	public static ArrayList<FileCacheDbBean> parseJsonArray(JSONArray array) {
		ArrayList<FileCacheDbBean> list = new ArrayList<FileCacheDbBean>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					list.add(parseJson(array.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public static FileCacheDbBean parseJson(JSONObject obj) {
		FileCacheDbBean bean = new FileCacheDbBean();
		bean.file_package = obj.optString("file_package", null);
		bean.file_name = obj.optString("file_name", null);
		bean.file_type = obj.optString("file_type", null);
		bean.file_parent_path = obj.optString("file_parent_path", null);
		bean.file_delete_path = obj.optString("file_delete_path", null);
		bean.file_keep_path = obj.optString("file_keep_path", null);
		bean.file_update_time = obj.optString("update_time", null);
		return bean;
	}
}
