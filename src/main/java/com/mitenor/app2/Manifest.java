/*
 * Holds Android permission names as string constants grouped in a nested class.
 */
package com.mitenor.app2;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
    /**
     * Custom permission, namespaced under this app's package.
     */
    public static final java.lang.String JPUSH_MESSAGE="com.mitenor.app2.permission.JPUSH_MESSAGE";
  }
}
