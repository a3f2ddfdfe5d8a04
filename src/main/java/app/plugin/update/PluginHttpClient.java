package app.plugin.update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class PluginHttpClient {

    static final class HttpResponse {
        int statusCode;
        String body;
    }

    /** A GET of url?query; a failed request answers status 0 with no body. */
    HttpResponse request(final String url, final String query) {
        final HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            response.statusCode = connection.getResponseCode();
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            response.body = out.toString("UTF-8");
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return response;
    }
}
