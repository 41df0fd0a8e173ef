package com.ixsarix.android.elec.powercontrol;

/** Automatically generated file. DO NOT MODIFY **/
public final class Manifest {
  /**
   * Custom push-message permission name, prefixed with the application id.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ixsarix.android.elec.powercontrol.permission.JPUSH_MESSAGE";
  }
}
