/*
 * Holds the JPush message permission name as a string constant.
 */
package com.cynolor.ttz1;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.cynolor.ttz1.permission.JPUSH_MESSAGE";
  }
}
