package com.branelin.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class SdkBuildConfig {
  /**
   * Boolean.parseBoolean(null) returns false, so DEBUG is always false.
   */
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String PACKAGE_NAME = "com.branelin.sdk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.11.9";
}
