package com.beldara.image;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
