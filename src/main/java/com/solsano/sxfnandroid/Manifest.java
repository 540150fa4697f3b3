package com.solsano.sxfnandroid;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission string, prefixed with the app package, guarding JPush message broadcasts.
         */
        public static final String JPUSH_MESSAGE="com.solsano.sxfnandroid.permission.JPUSH_MESSAGE";
    }
}
