package com.eldedor.android.mediation;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eldedor.android.mediation";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 558;
  public static final String VERSION_NAME = "5.5.8-beta-play_tag-190510200437";
}
