/*
 * Applies an NTP reply to the clock offset kept by Time, then notifies an optional ICallback.
 */
package syrebex;

import com.calvatix.ntp.ICallback;
import com.calvatix.ntp.Time;

import org.apache.commons.net.ntp.TimeInfo;

public final class NtpCallbackAdapter implements NtpRequestTask.NtpCallback {
  private final ICallback callback;

  public NtpCallbackAdapter(ICallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onTimeInfo(TimeInfo info) {
    // computeDetails must run first, because it derives the offset that getOffset then returns.
    info.computeDetails();
    Time.setOffsetByNTPOffet(info.getOffset());
    if (callback != null) {
      callback.onResponse();
    }
  }
}
