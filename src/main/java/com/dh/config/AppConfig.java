package com.dh.config;

public final class AppConfig {
  public static final String APP_PACKAGE = "com.dh.dh";
  public static final String BUILD_TYPE = "debug";
  /**
   * This is parsed at run time from a literal, so DEBUG is not a compile-time constant.
   */
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
