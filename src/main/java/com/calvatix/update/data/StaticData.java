package com.calvatix.update.data;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales pixel values of a design screen (1280x720 unless set) to the real screen.
 */
public class StaticData {
    private static volatile StaticData instance;

    private final int screenWidth;
    private final int screenHeight;
    private int standardWidth = 1280;
    private int standardHeight = 720;

    public static StaticData getInstance(Context context) {
        if (instance == null) {
            synchronized (StaticData.class) {
                if (instance == null) {
                    instance = new StaticData(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private StaticData(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public void setStandardedScreenPix(int width, int height) {
        standardWidth = width;
        standardHeight = height;
    }

    public int getNumberWidth(int value) {
        return (int) ((long) value * screenWidth / standardWidth);
    }

    public int getNumberHeight(int value) {
        return (int) ((long) value * screenHeight / standardHeight);
    }

    /** Text follows the smaller of the two scales, so it fits both ways. */
    public float getFontSize(float size) {
        return size * Math.min((float) screenWidth / standardWidth, (float) screenHeight / standardHeight);
    }
}
