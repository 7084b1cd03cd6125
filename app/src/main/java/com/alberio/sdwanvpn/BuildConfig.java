package com.alberio.sdwanvpn;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alberio.sdwanvpn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "examplecorp";
  public static final int VERSION_CODE = 350;
  public static final String VERSION_NAME = "2.15.0";
  public static final int companyType = 0;
}
