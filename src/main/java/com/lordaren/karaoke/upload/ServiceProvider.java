package com.lordaren.karaoke.upload;

/** Mobile carrier of the current connection. */
public enum ServiceProvider {
    NONE, CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, OTHER
}
