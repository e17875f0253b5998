package com.tencent.qqlive.module.videoreport.constants;

/** Stand-in for the maker's reporting SDK module policy (stubs/, see README). */
public class ModuleInitPolicy {
    public static final int INIT_ALL = 0;
    public static final int INIT_AUDIO = 1;
}
