package com.zhy.mobilesoft0411;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
