package com.tv.gartetra;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
