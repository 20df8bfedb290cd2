package com.tf.dogwang;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tf.dogwang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gdtChannel";
  public static final int VERSION_CODE = 70;
  public static final String VERSION_NAME = "3.1.2";
  public static final boolean IS_RELEASE = true;
}
