package com.tencent.qqlive.videoreport.plugin;

import com.android.build.api.transform.Context;
import com.android.build.api.transform.DirectoryInput;
import com.android.build.api.transform.Format;
import com.android.build.api.transform.JarInput;
import com.android.build.api.transform.QualifiedContent;
import com.android.build.api.transform.Status;
import com.android.build.api.transform.Transform;
import com.android.build.api.transform.TransformInput;
import com.android.build.api.transform.TransformOutputProvider;
import com.android.build.gradle.AppExtension;
import com.android.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.gradle.api.Project;
import org.gradle.api.logging.LoggingManager;
import org.gradle.testfixtures.ProjectBuilder;
import org.gradle.workers.WorkerExecutor;

/**
 * Example host for the plugin. It does the part that Gradle and the Android Gradle plugin do
 * around a transform, and no more: a project with the Android application plugin and this plugin
 * applied (so the videoReport, dtAOPConfig and DTJarPathConfig extensions exist), and one run of
 * the registered VideoReportTransform over a folder of compiled classes into an output folder.
 * VideoReportTransformTest runs it.
 */
public class VideoReportExample {

    /** A project whose SDK folder holds the given android.jar as platform android-33. */
    public static Project newProject(File projectDir, File androidJar) throws Exception {
        File sdkDir = new File(projectDir, "sdk");
        File platformJar = new File(sdkDir, "platforms/android-33/android.jar");
        FileUtils.mkdirs(platformJar.getParentFile());
        Files.copy(androidJar.toPath(), platformJar.toPath());
        Files.writeString(new File(projectDir, "local.properties").toPath(), "sdk.dir=" + sdkDir.getAbsolutePath() + "\n");

        Project project = ProjectBuilder.builder().withProjectDir(projectDir).build();
        project.getPluginManager().apply("com.android.application");
        AppExtension android = project.getExtensions().getByType(AppExtension.class);
        android.compileSdkVersion(33);
        android.setNamespace("com.example");
        project.getPluginManager().apply("videoreport");
        return project;
    }

    /**
     * Runs the transform as the "debug" variant. With changedFiles null it is a full run, else an
     * incremental one that reports those files of the classes folder as changed.
     */
    public static void run(Project project, File classesDir, Map<File, Status> changedFiles, File outDir) throws Exception {
        Transform transform = project.getExtensions().getByType(AppExtension.class).getTransforms().get(0);
        File root = new File(outDir, transform.getName() + "/debug");
        DirectoryInput classes = new Input(classesDir, changedFiles == null ? Collections.emptyMap() : changedFiles);
        List<TransformInput> inputs = List.of(new TransformInput() {
            public Collection<JarInput> getJarInputs() {
                return Collections.emptyList();
            }

            public Collection<DirectoryInput> getDirectoryInputs() {
                return List.of(classes);
            }
        });
        // The host hands the consumed streams as referenced inputs too, so the class pool sees them.
        transform.transform(new DebugContext(), inputs, inputs, new Output(root), changedFiles != null);
    }

    /** One folder of classes. */
    static class Input implements DirectoryInput {
        private final File dir;
        private final Map<File, Status> changedFiles;

        Input(File dir, Map<File, Status> changedFiles) {
            this.dir = dir;
            this.changedFiles = changedFiles;
        }

        public Map<File, Status> getChangedFiles() {
            return changedFiles;
        }

        public String getName() {
            return "classes";
        }

        public File getFile() {
            return dir;
        }

        public Set<ContentType> getContentTypes() {
            return Set.of(QualifiedContent.DefaultContentType.CLASSES);
        }

        public Set<? super Scope> getScopes() {
            return Set.of(Scope.PROJECT);
        }
    }

    /** The transform's output folder: root/&lt;name&gt; for folders, root/&lt;name&gt;.jar for jars. */
    public static class Output implements TransformOutputProvider {
        private final File rootLocation;

        Output(File rootLocation) {
            this.rootLocation = rootLocation;
        }

        public File getRootLocation() {
            return rootLocation;
        }

        public void deleteAll() throws java.io.IOException {
            FileUtils.deleteRecursivelyIfExists(rootLocation);
        }

        public File getContentLocation(String name, Set<QualifiedContent.ContentType> types,
                                       Set<? super QualifiedContent.Scope> scopes, Format format) {
            return new File(rootLocation, format == Format.JAR ? name + ".jar" : name);
        }
    }

    static class DebugContext implements Context {
        public LoggingManager getLogging() {
            return null;
        }

        public File getTemporaryDir() {
            return null;
        }

        public String getPath() {
            return ":transformClassesWithVideoReportForDebug";
        }

        public String getProjectName() {
            return "example";
        }

        public String getVariantName() {
            return "debug";
        }

        public WorkerExecutor getWorkerExecutor() {
            return null;
        }
    }
}
