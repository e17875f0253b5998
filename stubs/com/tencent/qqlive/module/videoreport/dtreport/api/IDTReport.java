package com.tencent.qqlive.module.videoreport.dtreport.api;

import java.util.Map;

/** Stand-in for the maker's reporting SDK (stubs/, see README): sees each event before it is kept. */
public interface IDTReport {
    void report(String eventId, Map<String, String> params);
}
