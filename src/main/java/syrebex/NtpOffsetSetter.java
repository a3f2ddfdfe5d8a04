/*
 * Derives the clock offset from an NTP reply and hands it to Time, with no further notification.
 */
package syrebex;

import com.calvatix.ntp.Time;

import org.apache.commons.net.ntp.TimeInfo;

public final class NtpOffsetSetter implements NtpRequestTask.NtpCallback {
  @Override
  public final void onTimeInfo(TimeInfo info) {
    info.computeDetails();
    Time.setOffsetByNTPOffet(info.getOffset());
  }
}
