/*
 * Logs each line of shell output at error level under the tag "dddd", and keeps the Screencap it
 * was built with.
 */
package syrebex;

import android.util.Log;

import com.calvatix.screencap.Screencap;

public final class ScreencapLogger implements ShellProcess.ShellOutputListener {
  final Screencap screencap;

  public ScreencapLogger(Screencap screencap) {
    this.screencap = screencap;
  }

  @Override
  public final void onOutput(String msg) {
    Log.e("dddd", "file exist " + msg);
  }
}
