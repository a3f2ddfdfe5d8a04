/*
 * Keeps the file-cache rules table current and tells a listener when it is ready. initFileCacheDb
 * decides on a background thread: on first install it always fetches rules from the server; later
 * it fetches only when the last stored update is more than a day old, and otherwise reports
 * success at once. A fetched response replaces the table on another thread. If the fetch or parse
 * fails on first install, the bundled asset json/cache.json is loaded instead; on later runs the
 * existing rows are kept. These paths end in callSuccess, except when starting the request itself
 * throws.
 */
package com.tv.rclear.cacheclear;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.tv.rclear.db.FileCacheDao;
import com.tv.rclear.db.CalvatixSQLiteOpenHelper;
import com.tv.rclear.db.bean.FileCacheDbBean;
import com.tv.rclear.http.volley.RequestManager;
import com.tv.rclear.http.volley.VolleyRequest;
import com.tv.rclear.util.CalvaTixLog;
import com.tv.rclear.util.UPreference;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileClearDbChanger {

    private Context mContext;

    /**
     * Path within the app's assets of the bundled rules used when the first fetch fails.
     */
    public static final String assets_json_file = "json/cache.json";

    /**
     * Set by initFileCacheDb. callSuccess does nothing until it is set.
     */
    private IFileDBSuccesser dbSuccesser;

    private FileCacheDao fileCacheDao;

    public FileClearDbChanger(Context mContext) {
        this.mContext = mContext;
        fileCacheDao = new FileCacheDao(CalvatixSQLiteOpenHelper.getInstance(mContext).getWritableDatabase());
    }

    public void initFileCacheDb(IFileDBSuccesser dbSuccesser) {
        this.dbSuccesser = dbSuccesser;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first-install flag defaults to true and is cleared once a server
                    // response with data is stored or the bundled file has been loaded.
                    boolean is_first_install = UPreference.getBoolean(mContext, FILE_CACHE_DB_FIRST, true);
                    if (is_first_install) {
                        useNetupdateAndSaveJsonToDb(true);
                    } else {
                        long last_update_time = UPreference.getLong(mContext, FILE_CACHE_UPDATE_TIME, 0);
                        long current_time = System.currentTimeMillis();
                        long update_time_differ = current_time - last_update_time;
                        // For example, a last update at 1,000,000 ms and a current time of
                        // 80,000,000 ms give a difference of 79,000,000, within 86,400,000, so no
                        // fetch happens. A clock set back makes the difference negative, which
                        // also counts as fresh.
                        if (update_time_differ <= file_cache_max_time) {
                            callSuccess();
                        } else {
                            useNetupdateAndSaveJsonToDb(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while deciding still reports success, so a waiting listener is
                    // released.
                    callSuccess();
                }

            }
        });
        thread.start();
    }


    public static final String FILE_CACHE_DB_FIRST = "calvatix_file_cache_db_first";

    public static final String FILE_CACHE_UPDATE_TIME = "file_cache_update_time";

    /**
     * One day in milliseconds: 86,400 seconds times 1,000, which is 86,400,000.
     */
    public static final long file_cache_max_time = 86400 * 1000;

    /**
     * Starts the server request and returns. The response body is parsed on a new thread rather
     * than inside the callback. If starting the request throws, neither callback runs and no
     * success is reported.
     */
    public void useNetupdateAndSaveJsonToDb(final boolean is_first_install) {
        try {
            RequestManager.requestFileCacheDb(new VolleyRequest.Callback<String>() {
                @Override
                public void onResponse(String response) {
                    new Thread(new ResourseRunnable(response, is_first_install)).start();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    doUseNetError(is_first_install);

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes one server response into the table. The expected shape is a JSON object whose data
     * array holds the rules; success is only logged and does not decide whether the rules are
     * stored.
     */
    public class ResourseRunnable implements Runnable {
        private String response;
        private boolean isFirstInstall;


        public ResourseRunnable(String response, boolean isFirstInstall) {
            this.response = response;
            this.isFirstInstall = isFirstInstall;
        }

        @Override
        public void run() {
            try {
                boolean isfailse = true;
                if (response != null) {
                    // The table is emptied only once the response has given its data, so a response
                    // that fails to parse or lacks data leaves the rows as they were.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        if (!jsonObject.isNull("success")) {
                            boolean requestState = jsonObject.getBoolean("success");
                            CalvaTixLog.d("focus", "source token request " + requestState);
                        }

                        if (!jsonObject.isNull("data")) {
                            JSONArray ja = jsonObject.getJSONArray("data");
                            ArrayList<FileCacheDbBean> fileCacheDbBeanList = analysisJsonToDbBean(ja.toString());
                            // The table is cleared after parsing, so a data array that yields no
                            // rules still empties the table and counts as an update, because
                            // analysisJsonToDbBean returns an empty list on error.
                            fileCacheDao.deleteAll();
                            if (fileCacheDbBeanList != null && fileCacheDbBeanList.size() > 0) {
                                for (FileCacheDbBean fileCacheBean : fileCacheDbBeanList) {
                                    fileCacheDao.insert(fileCacheBean);
                                }
                            }

                            // The update time is stamped even when the array held no rules, so the
                            // next fetch waits a day.
                            UPreference.putLong(mContext, FILE_CACHE_UPDATE_TIME, System.currentTimeMillis());
                            if (isFirstInstall) {
                                UPreference.putBoolean(mContext, FILE_CACHE_DB_FIRST, false);
                            }

                            isfailse = false;
                            callSuccess();
                        }
                    }
                }

                // Covers a null body or one without a data key: on first install the bundled file
                // is loaded, and otherwise success is reported with the old rows.
                if (isfailse) {
                    doUseNetError(isFirstInstall);
                }
            } catch (Exception e) {
                e.printStackTrace();
                doUseNetError(isFirstInstall);
            }
        }
    }

    /**
     * On first install the bundled rules are loaded on a new thread. Later failures keep the
     * current rows and report success straight away.
     */
    public void doUseNetError(boolean is_first_install) {
        try {
            if (is_first_install) {
                Thread errorThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            useLocalSaveJsonFileToDb();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                errorThread.start();
            } else {
                callSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the table with the bundled asset's rules and clears the first-install flag. No
     * update time is stamped here, so it stays at its default of 0 and the next start fetches from
     * the server. Success is reported even when loading fails.
     */
    public void useLocalSaveJsonFileToDb() {
        try {
            fileCacheDao.deleteAll();
            String jsonString = getJsonFormFile();
            if (jsonString != null) {
                // An unreadable asset yields an empty string, which analysisJsonToDbBean turns
                // into an empty list, leaving the table empty.
                ArrayList<FileCacheDbBean> fileCacheDbBeanList = analysisJsonToDbBean(jsonString);
                if (fileCacheDbBeanList != null && fileCacheDbBeanList.size() > 0) {
                    for (FileCacheDbBean fileCacheBean : fileCacheDbBeanList) {
                        fileCacheDao.insert(fileCacheBean);
                    }
                }
            }
            UPreference.putBoolean(mContext, FILE_CACHE_DB_FIRST, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callSuccess();
    }

    /**
     * Returns an empty list for empty text or a parse error. Turning each element into a rule is
     * done by FileCacheDbBean.parseJsonArray.
     */
    public ArrayList<FileCacheDbBean> analysisJsonToDbBean(String jsonString) {
        ArrayList<FileCacheDbBean> fileCacheDbBeanList = new ArrayList<FileCacheDbBean>();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONArray dbArray = new JSONArray(jsonString);
                if (dbArray != null) {
                    fileCacheDbBeanList = FileCacheDbBean.parseJsonArray(dbArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileCacheDbBeanList;
    }

    /**
     * Listener exceptions are caught and printed so they do not escape into the worker thread.
     */
    private void callSuccess() {
        try {
            if (dbSuccesser != null) {
                dbSuccesser.onDBSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the asset as UTF-8 line by line, ending every line with a newline, including the last.
     * If opening or reading fails, it returns whatever was read so far, which may be empty.
     */
    public String getJsonFormFile() {
        StringBuffer sb = new StringBuffer();
        try {
            InputStream inputs = mContext.getAssets().open(assets_json_file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputs, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // 添加一行
                sb.append(line + "\n");
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Called once the table is ready to read. It may arrive on a thread started here or on the
     * thread that delivered a request error.
     */
    public interface IFileDBSuccesser {
        public void onDBSuccess();
    }

}
