package com.tencent.qqlive.videoreport.plugin.config;

import com.tencent.qqlive.videoreport.plugin.util.ClassFileVisitor;
import com.tencent.qqlive.videoreport.plugin.util.ClassUtils;

import org.gradle.api.Project;

/**
 * Per-run settings. The plugin's classes stay loaded in the Gradle daemon between builds, so each
 * run starts from the defaults again.
 */
public class Config {
    public static void initConfigParams(Project project) {
        ClassFileVisitor.sNeedInjectSdkFile = true;
        ClassUtils.recycle();
    }
}
