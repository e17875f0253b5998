package com.tencent.mmkv;

/** Stand-in for the MMKV key-value store SDK's log level (stubs/, see README). */
public enum MMKVLogLevel { LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone }
