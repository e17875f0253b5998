package com.tencent.qmethod.pandoraex.api;

/** Stand-in for the maker's privacy-monitor SDK reporter interface (stubs/, see README). */
public interface IReporter {
    void report(ReportStrategy strategy);
}
