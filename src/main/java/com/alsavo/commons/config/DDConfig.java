package com.alsavo.commons.config;

/**
 * The running app's config. The host app sets appConfig.
 */
public class DDConfig {
    /**
     * Null until the host app sets it, so it must be set before anything reads appInfo.
     */
    public static DDConfig appConfig;
    public AppInfo appInfo;

    public static class AppInfo {
        /** Names the running app, and the folder of its icon files. */
        public String guid;
    }
}
