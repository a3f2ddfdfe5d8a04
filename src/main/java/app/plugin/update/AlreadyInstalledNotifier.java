package app.plugin.update;

import android.content.Intent;

/** The plugin is installed already: it is opened instead of downloaded. */
final class AlreadyInstalledNotifier implements Runnable {

    final PluginLoader owner;
    private final PluginLoader loader;
    private final PluginInfo info;

    AlreadyInstalledNotifier(final PluginLoader owner, final PluginLoader loader, final PluginInfo info) {
        this.owner = owner;
        this.loader = loader;
        this.info = info;
    }

    @Override
    public final void run() {
        final Intent intent = loader.context.getPackageManager().getLaunchIntentForPackage(info.packageName);
        if (null != intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loader.context.startActivity(intent);
        }
    }
}
