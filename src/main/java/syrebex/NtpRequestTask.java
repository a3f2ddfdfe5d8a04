/*
 * Asks a list of NTP servers for the time and posts the first reply to a Handler. The Handler
 * later passes the reply to the public callback. Because the callback is read only when the posted
 * NtpResultPoster runs, it may be set after construction.
 */
package syrebex;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public final class NtpRequestTask implements Runnable {
  private final Handler handler;
  private final String[] servers;

  public interface NtpCallback {
    void onTimeInfo(TimeInfo timeInfo);
  }

  public NtpCallback callback;

  public NtpRequestTask(Handler handler, String[] servers) {
    this.handler = handler;
    this.servers = servers;
  }

  @Override
  public final void run() {
    String[] targets = this.servers;
    if (targets != null) {
      NTPUDPClient client = new NTPUDPClient();
      // Each query waits at most 10000 ms, that is ten seconds, before failing.
      client.setDefaultTimeout(10000);
      try {
        client.open();
        // Query servers in order until one answers
        for (String name : targets) {
          try {
            // An unknown host or a timeout throws IOException, which moves on to the next name. If
            // every server fails, the callback never fires.
            InetAddress inetAddress = InetAddress.getByName(name);
            Log.v("ntp", "> " + inetAddress.getHostName() + "/" + inetAddress.getHostAddress());

            TimeInfo info = client.getTime(inetAddress);
            Handler handler = this.handler;
            // Without a Handler the reply is dropped.
            if (handler != null) {
              handler.post(new NtpResultPoster(this, info));
            }
            break;
          } catch (IOException e) {
            e.printStackTrace();
            continue;
          }
        }
      } catch (SocketException e) {
        e.printStackTrace();
      }
      client.close();
    }
  }
}
