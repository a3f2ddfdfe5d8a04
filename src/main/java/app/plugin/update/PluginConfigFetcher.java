/*
 * Fetches the offered plugin's details over HTTP on whatever thread runs it. When both the outer
 * response and the decoded inner object report success, it packs the details into a PluginInfo and
 * sends it as message 0 to the manager's handler. A non-200 status, a missing body, a false
 * success flag or any parse error ends the run silently with no message sent.
 */
package app.plugin.update;

import android.os.Bundle;
import android.os.Message;

import com.tv.plugin.TVPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginConfigFetcher implements Runnable {

    final TVPluginManager manager;

    public PluginConfigFetcher(final TVPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The query is form-encoded as channel=<channel>&package_name=<package>, with both values
        // appended without URL encoding.
        final StringBuilder queryBuilder = new StringBuilder("channel=")
                .append(TVPluginManager.getChannel(this.manager))
                .append("&package_name=").append(TVPluginManager.getAppPackageName(this.manager));
        final PluginHttpClient.HttpResponse httpResponse =
                new PluginHttpClient().request("http://service.tvapp.example/gg/list", queryBuilder.toString());
        if ((200 != httpResponse.statusCode) || (null == httpResponse.body)) {
            return;
        }

        try {
            final JSONObject result = new JSONObject(httpResponse.body);
            if (result.getBoolean("success")) {
                // The data string is run through PayloadDecoder with a fixed key before it is
                // parsed, and the decoded object carries its own success flag.
                final JSONObject plugin =
                        new JSONObject(PayloadDecoder.decode("PAYLOAD_KEY_PLACEHOLDER", result.getString("data")));
                if (plugin.getBoolean("success")) {
                    final PluginInfo info = new PluginInfo();
                    // Every field is read with getString, so a single missing key throws
                    // JSONException and no message is sent.
                    info.name = plugin.getString("name");
                    info.packageName = plugin.getString("package_name");
                    info.url = plugin.getString("url");
                    info.title = plugin.getString("title");
                    info.content = plugin.getString("content");
                    info.downButtonText = plugin.getString("down_btn");
                    info.cancelButtonText = plugin.getString("cancel_btn");

                    final Message msg = Message.obtain();
                    msg.what = 0;
                    final Bundle extra = new Bundle();
                    // The key extra_info must match the key PluginDialogHandler reads back out of
                    // the bundle.
                    extra.putParcelable("extra_info", info);
                    msg.setData(extra);

                    TVPluginManager.getHandler(this.manager).sendMessage(msg);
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
