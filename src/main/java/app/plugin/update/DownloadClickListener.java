/*
 * Handles the confirm click on the plugin offer dialog. It first notifies the registered button
 * listener. It then reports that the offered package is already installed, or reports that its URL
 * is already downloading, or registers the URL in the loader's pending map and hands a
 * DownloadTask to the shared TaskExecutor. Whatever the outcome, the dialog's button row is hidden
 * and its progress view is shown.
 */
package app.plugin.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.tv.plugin.TVPluginManager;

final class DownloadClickListener implements View.OnClickListener {

    private final PluginDialogHandler handler;

    DownloadClickListener(final PluginDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(final View view) {
        if (null != TVPluginManager.getButtonClickListener(this.handler.manager)) {
            TVPluginManager.getButtonClickListener(this.handler.manager).onConfirm();
        }
        final PluginLoader helper = TVPluginManager.getPluginHelper(this.handler.manager);
        final PluginInfo info = TVPluginManager.getDataHolder(this.handler.manager);
        // The manager's current callback is copied into the loader on every click, before any
        // download starts.
        helper.callback = TVPluginManager.getCallback(this.handler.manager);
        startDownload:
        if (null != info) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = helper.context.getPackageManager()
                        .getPackageInfo(info.packageName, PackageManager.GET_CONFIGURATIONS);
            }
            catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A non-null PackageInfo means the package is installed; a NameNotFoundException
            // leaves it null, which leads to the download branch.
            if (null != packageInfo) {
                helper.handler.post(new AlreadyInstalledNotifier(helper, helper, info));
            }
            else {
                // The containsKey check and the put run under one lock on pendingDownloads, so two
                // quick clicks for the same URL start only one task. The second click posts
                // DownloadingNotifier and leaves the labelled block.
                synchronized (helper.pendingDownloads) {
                    // a download of this url is already running
                    if (helper.pendingDownloads.containsKey(info.url)) {
                        helper.handler.post(new DownloadingNotifier(helper, helper, info));
                        break startDownload;
                    }
                    helper.pendingDownloads.put(info.url, info);
                }
                DownloadTask task = new DownloadTask();
                final String name = PluginLoader.buildFileName(info.url, "plugin");
                final String url = info.url;
                final String writeDir = PluginLoader.getDownloadDir(helper.context);
                LoadCallback callback = new LoadCallback(helper);
                // The task fields are all written under the task's own monitor before the task is
                // handed to the executor.
                synchronized (task) {
                    task.url = url;
                    task.directory = writeDir;
                    task.callback = callback;
                    task.fileName = name;
                    task.extra = null;
                }
                TaskExecutor.getInstance().execute(task);
            }
        }
        if ((null != this.handler.manager.getOperationView())) {
            this.handler.manager.getOperationView().setVisibility(View.GONE);
        }
        if (null != this.handler.manager.getProgressView()) {
            this.handler.manager.getProgressView().setVisibility(View.VISIBLE);
        }
    }
}
