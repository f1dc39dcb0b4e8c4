package com.soldador.sigaoenglish;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soldador.sigaoenglish";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.8";
  public static final String BASEURL_STUDENT = "https://c.edu-platform.example/";
  public static final String BASEURL_UPDATE = "http://api.edu-platform.example/";
  public static final String BUILDTYPE = "release";
  public static final boolean ISDEBUG = false;
}
