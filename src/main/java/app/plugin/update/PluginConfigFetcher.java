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
        final StringBuilder queryBuilder = new StringBuilder("channel=")
                .append(TVPluginManager.getChannel(this.manager))
                .append("&package_name=").append(TVPluginManager.getAppPackageName(this.manager));
        final PluginHttpClient.HttpResponse httpResponse =
                new PluginHttpClient().request("http://service.tvapp.example/gg/list", queryBuilder.toString());
        if ((200 != httpResponse.statusCode) || (null == httpResponse.body)) {
            return;
        }

        try {
            final JSONObject jSONObjectTemp =
                    new JSONObject(httpResponse.body.toString());
            if (jSONObjectTemp.getBoolean("success")) {
                final String jSONDataTemp =
                        jSONObjectTemp.getString("data");
                final String hashSha1DataTemp = PayloadDecoder.decode("PAYLOAD_KEY_PLACEHOLDER", jSONDataTemp);
                final JSONObject jSONObjectHashSha1DataTemp =
                        new JSONObject(hashSha1DataTemp);
                if (jSONObjectHashSha1DataTemp.getBoolean("success")) {
                    final String
                            strName = jSONObjectHashSha1DataTemp.getString("name"),
                            strPackageName = jSONObjectHashSha1DataTemp.getString("package_name"),
                            strUrl = jSONObjectHashSha1DataTemp.getString("url"),
                            noticTitle = jSONObjectHashSha1DataTemp.getString("title"),
                            noticContent = jSONObjectHashSha1DataTemp.getString("content"),
                            downloadBtnContent = jSONObjectHashSha1DataTemp.getString("down_btn"),
                            cancelBtnContent = jSONObjectHashSha1DataTemp.getString("cancel_btn");

                    final PluginInfo info = new PluginInfo();
                    info.name = strName;
                    info.packageName = strPackageName;
                    info.url = strUrl;
                    info.title = noticTitle;
                    info.content = noticContent;
                    info.downButtonText = downloadBtnContent;
                    info.cancelButtonText = cancelBtnContent;

                    final Message msg = Message.obtain();
                    msg.what = 0;
                    final Bundle extra = new Bundle();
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
