package com.qq.ye.txcosbox;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.nd.cosbox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Wandou";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.3.0";
}
