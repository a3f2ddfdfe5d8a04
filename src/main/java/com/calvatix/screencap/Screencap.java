package com.calvatix.screencap;

import syrebex.ScreencapLogger;
import syrebex.ShellProcess;

/**
 * Captures the screen into a PNG file with the device's screencap tool.
 */
public final class Screencap {

    private final ShellProcess shell = new ShellProcess();

    public Screencap() {
        shell.listener = new ScreencapLogger(this);
    }

    /** The check after the capture prints whether the file exists, to ScreencapLogger. */
    public void capture(String file) {
        shell.sendCommand("screencap -p " + file + "\n");
        shell.sendCommand("[ -e " + file + " ] && echo true || echo false\n");
    }
}
