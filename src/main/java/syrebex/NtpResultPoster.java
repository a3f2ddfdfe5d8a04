package syrebex;

import org.apache.commons.net.ntp.TimeInfo;

/**
 * Delivers a TimeInfo on the Handler's thread. It reads the owner's callback at run time, so a
 * callback set late is still used and a null one is skipped.
 */
final class NtpResultPoster implements Runnable {
  final NtpRequestTask owner;
  private final TimeInfo time;

  NtpResultPoster(NtpRequestTask owner, TimeInfo time) {
    this.owner = owner;
    this.time = time;
  }

  @Override
  public final void run() {
    if (owner.callback != null) {
      owner.callback.onTimeInfo(time);
    }
  }
}
