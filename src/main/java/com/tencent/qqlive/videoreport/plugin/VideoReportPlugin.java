package com.tencent.qqlive.videoreport.plugin;

import com.android.build.gradle.AppExtension;
import com.tencent.qqlive.videoreport.plugin.context.GlobalContext;

import org.gradle.api.GradleException;
import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * The plugin's entry (id "videoreport", see META-INF/gradle-plugins): once the Android
 * application plugin is applied, sets up the settings extensions and registers the transform.
 */
public class VideoReportPlugin implements Plugin<Project> {
    @Override
    public void apply(Project project) {
        project.getPlugins().withId("com.android.application", androidPlugin -> {
            AppExtension android = project.getExtensions().getByType(AppExtension.class);
            try {
                android.registerTransform(new VideoReportTransform(new GlobalContext(project, android)));
            } catch (Throwable e) {
                throw new GradleException("videoreport plugin setup failed", e);
            }
        });
    }
}
