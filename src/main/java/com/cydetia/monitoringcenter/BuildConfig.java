package com.cydetia.monitoringcenter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
