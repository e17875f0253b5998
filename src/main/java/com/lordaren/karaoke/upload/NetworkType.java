package com.lordaren.karaoke.upload;

/** Kind of connection a NetworkState describes. */
public enum NetworkType {
    NONE, MOBILE_2G, MOBILE_3G, MOBILE_4G, WIFI, ETHERNET, OTHER
}
