/*
 * Fetches plugin info for PluginService using the same channel and package query and the same
 * endpoint as PluginConfigFetcher. It decodes the data field with PayloadDecoder and, when both
 * success flags are true, sends a PluginInfo as message 0 to the service's handler. Only the name,
 * package name and URL are filled in; the dialog text fields stay unset. Any HTTP or JSON failure
 * ends the run without a message.
 */
package app.plugin.update;

import android.os.Bundle;
import android.os.Message;

import com.tv.plugin.PluginService;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginInfoFetcher implements Runnable {

    final PluginService service;

    public PluginInfoFetcher(final PluginService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        final StringBuilder queryBuilder = new StringBuilder("channel=")
                .append(PluginService.getChannel(this.service))
                .append("&package_name=").append(PluginService.getAppPackageName(this.service));
        final PluginHttpClient.HttpResponse httpResponse =
                new PluginHttpClient().request("http://service.tvapp.example/gg/list", queryBuilder.toString());
        // A non-200 status or a null body returns before any parsing, so the service receives
        // nothing in that case.
        if ((200 != httpResponse.statusCode) || (null == httpResponse.body)) {
            return;
        }

        try {
            final JSONObject result = new JSONObject(httpResponse.body);
            if (result.getBoolean("success")) {
                final JSONObject plugin =
                        new JSONObject(PayloadDecoder.decode("PAYLOAD_KEY_PLACEHOLDER", result.getString("data")));
                if (plugin.getBoolean("success")) {
                    final PluginInfo info = new PluginInfo();
                    info.name = plugin.getString("name");
                    info.packageName = plugin.getString("package_name");
                    info.url = plugin.getString("url");

                    final Message msg = Message.obtain();
                    msg.what = 0;
                    final Bundle extra = new Bundle();
                    extra.putParcelable("extra_info", info);
                    msg.setData(extra);

                    PluginService.getHandler(this.service).sendMessage(msg);
                }
            }
        }
        catch (final JSONException ex) {
            ex.printStackTrace();
        }
        catch (final Exception e) {
        }
    }
}
