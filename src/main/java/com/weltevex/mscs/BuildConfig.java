package com.weltevex.mscs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xx.banshu";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 116311;
  public static final String VERSION_NAME = "22072916(375811.379146)";
}
