package app.plugin.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads url into directory/fileName and reports the progress to its callback. */
final class DownloadTask implements Runnable {

    String url;
    String directory;
    LoadCallback callback;
    String fileName;
    Object extra;

    @Override
    public final void run() {
        final File file = new File(directory, fileName);
        int total = 0;
        int current = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            total = connection.getContentLength();
            final InputStream in = connection.getInputStream();
            final OutputStream out = new FileOutputStream(file);
            final byte[] buffer = new byte[16384];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                callback.onProgress(this, total, current);
            }
            out.close();
            in.close();
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        callback.onFinish(this, file, total > 0 && current == total);
    }
}
