package com.mivaren;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.mivaren";
  public static final boolean DEBUG = false;
  public static final String CKVersionSDK = "21.0.23042802";
}
