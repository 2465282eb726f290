package com.qy.mhmsw.official;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qy.mhmsw.official";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.0";
  public static final int VERSION_CODE = 13;
}
