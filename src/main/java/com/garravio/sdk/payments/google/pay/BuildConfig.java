package com.garravio.sdk.payments.google.pay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.garravio.sdk.payments.google.pay";
  public static final String BUILD_TYPE = "release";
}
