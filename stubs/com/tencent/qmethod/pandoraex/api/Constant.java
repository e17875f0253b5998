package com.tencent.qmethod.pandoraex.api;

/** Stand-in for the maker's privacy-monitor SDK constants (stubs/, see README). */
public class Constant {
    public static class DefaultConfig {
        /** Before the privacy policy is allowed every monitored call is banned; afterwards it runs. */
        public static final int DEFAULT_CONFIG = 1;
    }
}
