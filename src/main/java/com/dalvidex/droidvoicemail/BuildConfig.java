/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.dalvidex.droidvoicemail;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.dalvidex.droidvoicemail";
  public static final String BUILD_TYPE = "debug";
  // Field from default config.
  public static final java.util.concurrent.atomic.AtomicBoolean IS_TESTING = new java.util.concurrent.atomic.AtomicBoolean(false);
}
