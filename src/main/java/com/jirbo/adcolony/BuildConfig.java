package com.jirbo.adcolony;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jirbo.adcolony";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3030801;
  public static final String VERSION_NAME = "3.3.8.1";
}
