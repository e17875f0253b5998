package com.tencent.qqlive.videoreport.plugin.extension;

import java.util.ArrayList;
import java.util.List;

/**
 * The "DTJarPathConfig" settings: jars added to the class pool for lookups (e.g. the reporting
 * SDK when it is not among the inputs).
 */
public class ExtendJarPathExtension {
    private List<String> insertJarPath = new ArrayList<>();

    public List<String> getInsertJarPath() {
        return insertJarPath;
    }

    public void setInsertJarPath(List<String> insertJarPath) {
        this.insertJarPath = insertJarPath;
    }
}
