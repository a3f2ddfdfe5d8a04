/*
 * Forwards each loader progress callback to the manager, passing the total and current counts
 * unchanged to setProgress.
 */
package app.plugin.update;

import com.tv.plugin.TVPluginManager;

public final class ProgressReporter implements PluginLoader.LoadProgressListener {

    final TVPluginManager manager;

    public ProgressReporter(final TVPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onProgress(final int total, final int current) {
        manager.setProgress(total, current);
    }
}
