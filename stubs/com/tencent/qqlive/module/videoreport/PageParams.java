package com.tencent.qqlive.module.videoreport;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's reporting SDK page parameters (stubs/, see README). */
public class PageParams {
    public final Map<String, Object> params = new HashMap<>();

    public PageParams(Map<String, ?> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }
}
