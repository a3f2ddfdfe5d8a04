package com.tv.rclear;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
