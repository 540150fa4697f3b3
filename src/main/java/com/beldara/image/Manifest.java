/*
 * Exposes one custom permission name as a compile-time string constant for Java code.
 */
package com.beldara.image;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.solsano.sxfnandroid.permission.JPUSH_MESSAGE";
  }
}
