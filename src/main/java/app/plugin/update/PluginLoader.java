package app.plugin.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class PluginLoader {

    /** Progress of a download, called as (total, current) in bytes. */
    public interface LoadProgressListener {
        void onProgress(int total, int current);
    }

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    LoadProgressListener callback;
    /** The downloads that run now, by url. */
    final Map<String, PluginInfo> pendingDownloads = new HashMap<String, PluginInfo>();

    public PluginLoader(final Context context) {
        this.context = context;
    }

    /** The prefix and the last part of the url's path, e.g. plugin_demo.apk. */
    public static String buildFileName(final String url, final String prefix) {
        String name = url;
        final int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return prefix + "_" + name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getDownloadDir(final Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
