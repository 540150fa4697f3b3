/*
 * Exposes the JPush message permission name as a string constant.
 */
package com.sina.weibo.sdk;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.solsano.sxfnandroid.permission.JPUSH_MESSAGE";
  }
}
