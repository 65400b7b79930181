package com.valratec.sky;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valratec.sky";
  public static final String BUILD_TYPE = "release";
  public static final String DB = "app";
  public static final String FLAVOR = "app";
  public static final boolean SATURN = false;
  public static final int VERSION_CODE = 2911;
  public static final String VERSION_NAME = "2.9.9";
}
