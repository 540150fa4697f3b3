/*
 * Holds the same custom permission name as a constant, nested under a permission class.
 */
package com.huewu.pla.sample;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.solsano.sxfnandroid.permission.JPUSH_MESSAGE";
  }
}
