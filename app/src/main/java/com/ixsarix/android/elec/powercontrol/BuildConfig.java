package com.ixsarix.android.elec.powercontrol;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ixsarix.android.elec.powercontrol";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "original";
  public static final int VERSION_CODE = 303;
  public static final String VERSION_NAME = "3.3";
  public static final boolean IS_RELEASE = false;
}
