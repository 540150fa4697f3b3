package com.huewu.pla.sample;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
