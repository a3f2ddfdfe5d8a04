package app.plugin.update;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

/** Takes the plugin that PluginInfoFetcher found and downloads it once when it is not installed. */
public final class ServiceDownloadHandler extends Handler {

    final PluginLoader loader;

    public ServiceDownloadHandler(final PluginLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (0 != msg.what) {
            return;
        }
        final Parcelable retrieved = msg.getData().getParcelable("extra_info");
        if (!(retrieved instanceof PluginInfo)) {
            return;
        }
        final PluginInfo info = (PluginInfo) retrieved;
        try {
            loader.context.getPackageManager().getPackageInfo(info.packageName, 0);
            return;
        }
        catch (final PackageManager.NameNotFoundException e) {
            // not installed: download it
        }
        synchronized (loader.pendingDownloads) {
            if (loader.pendingDownloads.containsKey(info.url)) {
                return;
            }
            loader.pendingDownloads.put(info.url, info);
        }
        final DownloadTask task = new DownloadTask();
        task.url = info.url;
        task.directory = PluginLoader.getDownloadDir(loader.context);
        task.callback = new LoadCallback(loader);
        task.fileName = PluginLoader.buildFileName(info.url, "plugin");
        TaskExecutor.getInstance().execute(task);
    }
}
