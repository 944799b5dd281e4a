package com.renvalor.hruilib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.renvalor.hruilib";
  public static final String BUILD_TYPE = "release";
  public static final long BUILD_TIME_STAMP = 1655805476313L;
}
