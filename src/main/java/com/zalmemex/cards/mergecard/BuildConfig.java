package com.zalmemex.cards.mergecard;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalmemex.cards.mergecard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mergecard";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.9";
  public static final boolean TEST_MODE = false;
}
