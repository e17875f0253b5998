package com.tencent.qmethod.pandoraex.api;

/** Stand-in for the maker's privacy-monitor SDK app-state interface (stubs/, see README). */
public interface IAppStateManager {
    boolean isAppOnForeground();
}
