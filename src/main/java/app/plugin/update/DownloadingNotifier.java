package app.plugin.update;

import android.util.Log;

/** The plugin's download runs already: it is left running and no second one starts. */
final class DownloadingNotifier implements Runnable {

    final PluginLoader owner;
    private final PluginLoader loader;
    private final PluginInfo info;

    DownloadingNotifier(final PluginLoader owner, final PluginLoader loader, final PluginInfo info) {
        this.owner = owner;
        this.loader = loader;
        this.info = info;
    }

    @Override
    public final void run() {
        Log.d("plugin", "already downloading " + info.url);
    }
}
