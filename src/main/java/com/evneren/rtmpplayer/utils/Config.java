package com.evneren.rtmpplayer.utils;

public class Config {
    /** Where non-live playback caches what it has loaded. */
    public static final String DEFAULT_CACHE_DIR = "/sdcard/rtmpplayer/cache";
}
