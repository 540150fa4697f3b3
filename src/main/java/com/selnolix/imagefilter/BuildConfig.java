package com.selnolix.imagefilter;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
