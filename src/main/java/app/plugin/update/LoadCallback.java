package app.plugin.update;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Hands a download's progress to the loader's listener on its handler, and installs the file. */
final class LoadCallback {

    final PluginLoader loader;

    LoadCallback(final PluginLoader loader) {
        this.loader = loader;
    }

    final void onProgress(final DownloadTask task, final int total, final int current) {
        loader.handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != loader.callback) {
                    loader.callback.onProgress(total, current);
                }
            }
        });
    }

    final void onFinish(final DownloadTask task, final File file, final boolean whole) {
        synchronized (loader.pendingDownloads) {
            loader.pendingDownloads.remove(task.url);
        }
        if (whole) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loader.context.startActivity(intent);
        }
        else {
            file.delete();
        }
    }
}
