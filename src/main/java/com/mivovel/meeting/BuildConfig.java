package com.mivovel.meeting;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.mivovel.meeting";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String FLAVOR = "prd";

  public static final int VERSION_CODE = 25;

  public static final String VERSION_NAME = "1.0.25";
}
