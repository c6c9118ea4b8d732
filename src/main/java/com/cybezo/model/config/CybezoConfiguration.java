package com.cybezo.model.config;

/**
 * Cybezo os dependent directory configuration
 */
public class CybezoConfiguration {
    public static String ENTERPRISE_INFO;
    public static boolean hasLoadAccountInfo = false;
    public static String PACKAGE_NAME;
    public static String CYBEZO_PHOTO;
    public static String CYBEZO_DOWNLOAD;
    public static String CYBEZO_DOWNLOAD_TEMP;
    public static String CYBEZO_TEMP;
    public static String COMMENT_VOICE_DIR;
    public static String DEFAULT_CACHE_DIR;
    public static String VIEWER_CACHE_DIR;
    public static String CYBEZO_LOG;
    public static String CYBEZO_CACHE_ROOT;
    public static boolean allowPopWindow = true;
    public static boolean isChangingLanguage = false;
}
