package com.tencent.qmethod.pandoraex.api;

/** Stand-in for the maker's privacy-monitor SDK logger interface (stubs/, see README). */
public interface ILogger {
    void d(String tag, String message);

    void e(String tag, String message);

    void i(String tag, String message);

    void d(String tag, String message, Throwable throwable);

    void e(String tag, String message, Throwable throwable);

    void i(String tag, String message, Throwable throwable);
}
