package com.calvatix.ntp;

import android.os.Handler;
import android.os.Looper;

import syrebex.NtpCallbackAdapter;
import syrebex.NtpOffsetSetter;
import syrebex.NtpRequestTask;

/**
 * A clock corrected by the offset that the last NTP answer gave.
 */
public final class Time {

    private static volatile long offset = 0;

    public static void setOffsetByNTPOffet(long ntpOffset) {
        offset = ntpOffset;
    }

    /** Asks the servers in order on a thread; the answer sets the offset, then calls callback. */
    public static void requestTime(String[] servers, ICallback callback) {
        NtpRequestTask task = new NtpRequestTask(new Handler(Looper.getMainLooper()), servers);
        task.callback = callback == null ? new NtpOffsetSetter() : new NtpCallbackAdapter(callback);
        new Thread(task).start();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
