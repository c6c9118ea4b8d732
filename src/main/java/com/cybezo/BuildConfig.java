package com.cybezo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cybezo.nwafu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nwafuNormal";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "3.11.18";
  public static final String FLAVOR_tier = "nwafu";
  public static final String FLAVOR_minApi = "normal";
  public static final boolean DINGDING_SHARE_ENABLE = false;
  public static final boolean WXWORK_SHARE_ENABLE = false;
  public static final boolean QQ_SHARE_ENABLE = false;
  public static final boolean DEVELOP_DEBUG = false;
  public static final String BUILD_NUMBER = "1622629649777";
  public static final boolean WECHAT_SHARE_ENABLE = false;
}
