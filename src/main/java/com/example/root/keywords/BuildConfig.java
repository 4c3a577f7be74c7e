package com.example.root.keywords;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.keywords.english";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "eng";
  public static final int VERSION_CODE = 78;
  public static final String VERSION_NAME = "1.4.26.78-EN";
}
