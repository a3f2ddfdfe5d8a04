/*
 * Runs a repeating plugin-info request for PluginService. Each message with what 1 triggers a
 * request and reschedules itself, so a single initial message starts a five-minute polling loop.
 */
package app.plugin.update;

import android.os.Handler;
import android.os.Message;

import com.tv.plugin.PluginService;

public final class PeriodicCheckHandler extends Handler {

    final PluginService service;

    public PeriodicCheckHandler(final PluginService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1: {
                PluginService.requestPluginInfo(this.service);
                // check again in five minutes
                sendEmptyMessageDelayed(1, 5 * 60 * 1000);
                break;
            }

            default:
                break;
        }
    }
}
