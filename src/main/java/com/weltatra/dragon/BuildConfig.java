package com.weltatra.dragon;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.weltatra.dragon";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "4.0";
    public static final int VERSION_CODE = 4;
}
