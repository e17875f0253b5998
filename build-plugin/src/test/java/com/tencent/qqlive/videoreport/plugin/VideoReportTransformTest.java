/*
 * Compiles three sets of sources with the system javac into temporary folders: the framework
 * classes on an empty class path, the reporting SDK against them, and the app against both. It
 * then builds a project through VideoReportExample with the framework jar as its platform jar, and
 * runs a Groovy script on it as the user's build script. Each test runs the transform over the app
 * classes into out and checks the result. The first test loads the output in an isolated class
 * loader and reads the order of entries that the code appends to EventCollector.calls. The second
 * test uses file modification times to see which outputs an incremental run rewrote.
 */
package com.tencent.qqlive.videoreport.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.build.api.transform.Status;

import groovy.lang.Closure;
import groovy.lang.GroovyShell;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.spi.ToolProvider;

import javax.tools.JavaCompiler;

import org.gradle.api.Project;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the transform through the example host over classes compiled here: a click listener, a
 * listener lambda, a fragment, a {@code new Dialog(...)} and a class that a user rule names. The
 * framework and the reporting SDK are small stand-ins, compiled here as well.
 */
public class VideoReportTransformTest {
    /**
     * Package prefix of the reporting SDK, used both to build class names and to compare with
     * Class.getName results.
     */
    private static final String SDK = "com.tencent.qqlive.module.videoreport.";
    /**
     * Pasted into the app sources so that app code writes to the same static list as the SDK
     * methods, which puts user and inserted calls in one ordered record.
     */
    private static final String COLLECTOR = SDK + "collect.EventCollector";

    /**
     * Framework types with only the members that the SDK and app sources reference; each string
     * declares one public class, which compile() relies on to name its file.
     */
    private static final String[] ANDROID = {
            "package android.content; public class Context {}",
            "package android.os; public class Bundle {}",
            "package android.view; public class View { public interface OnClickListener { void onClick(View v); } }",
            "package android.view; public class ViewGroup extends View {}",
            "package android.view; public class LayoutInflater {}",
            "package android.app; public class Dialog { public Dialog(android.content.Context c, int theme) {} }",
            "package android.app; import android.view.*; public class Fragment {"
                    + " public View onCreateView(LayoutInflater i, ViewGroup c, android.os.Bundle b) { return null; } }",
    };
    /**
     * Each SDK method appends a tag to EventCollector.calls, so a test sees both that the
     * transform inserted a call and where it falls relative to the app's own tag. ReportFragment
     * and ReportDialog are the types the tests expect to find in place of Fragment and Dialog.
     */
    private static final String[] REPORT_SDK = {
            "package com.tencent.qqlive.module.videoreport.collect; public class EventCollector {"
                    + " public static final java.util.List<String> calls = new java.util.ArrayList<>();"
                    + " public static EventCollector getInstance() { return new EventCollector(); }"
                    + " public void onViewClickedBefore(android.view.View v) { calls.add(\"clickedBefore\"); }"
                    + " public void onViewClicked(android.view.View v) { calls.add(\"clicked\"); } }",
            "package com.tencent.qqlive.module.videoreport.inject.fragment; public class FragmentCollector {"
                    + " public static void onFragmentViewCreated(android.app.Fragment f, android.view.View v) {"
                    + " com.tencent.qqlive.module.videoreport.collect.EventCollector.calls.add(\"fragmentViewCreated\"); } }",
            "package com.tencent.qqlive.module.videoreport.inject.fragment; public class ReportFragment extends android.app.Fragment {}",
            "package com.tencent.qqlive.module.videoreport.inject.dialog; public class ReportDialog extends android.app.Dialog {"
                    + " public ReportDialog(android.content.Context c, int theme) { super(c, theme); } }",
    };
    /**
     * Player.plays starts at 1 so the position of the user rule shows in the result: multiplying
     * by 10 before the body gives 1*10+1 = 11, while after it would give (1+1)*10 = 20.
     */
    private static final String[] APP = {
            "package com.example; public class ClickHandler implements android.view.View.OnClickListener {"
                    + " public void onClick(android.view.View v) { " + COLLECTOR + ".calls.add(\"onClick\"); } }",
            "package com.example; import android.view.*; public class HomeFragment extends android.app.Fragment {"
                    + " public View onCreateView(LayoutInflater i, ViewGroup c, android.os.Bundle b) { return new View(); } }",
            "package com.example; import android.view.View; public class Screen {"
                    + " public android.app.Dialog dialog(android.content.Context c) { return new android.app.Dialog(c, 1); }"
                    + " public View.OnClickListener listener() { return v -> " + COLLECTOR + ".calls.add(\"lambda\"); } }",
            "package com.example; public class Player { public static int plays = 1; public void play() { plays++; } }",
    };

    /**
     * A new folder for each test, so class folders and the jars that jar() creates next to them
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File androidClasses;
    private File sdkClasses;
    private File appClasses;
    private File out;
    private Project project;

    @Before
    public void setUp() throws Exception {
        // The order matters: each later set is compiled against the earlier folders, joined with
        // the path separator.
        androidClasses = compile("android", "", ANDROID);
        sdkClasses = compile("sdk", androidClasses.getPath(), REPORT_SDK);
        appClasses = compile("app", androidClasses + File.pathSeparator + sdkClasses, APP);
        out = tmp.newFolder("out");
        project = VideoReportExample.newProject(tmp.newFolder("project"), jar(androidClasses));
        // The user's build script: a rule of its own, and the SDK given as an extra jar.
        String script = "return { -> videoReport { insertRules { playCount {"
                + " methodInfo { className 'com.example.Player'; methodName 'play' };"
                + " insertPosition 'before'; statement '{plays = plays * 10;}' } } }\n"
                + " DTJarPathConfig { insertJarPath = ['" + jar(sdkClasses) + "'] } }";
        // The script evaluates to a closure; project.configure runs it with the project as
        // delegate, so videoReport and DTJarPathConfig resolve to the extensions the plugin
        // registered. The SDK classes are not among the transform's inputs, so they arrive only
        // through insertJarPath.
        project.configure(project, (Closure<?>) new GroovyShell().evaluate(script));
    }

    @Test
    public void fullRunInsertsCallsAndReplacesClasses() throws Exception {
        // A null change map makes this a full, non-incremental run.
        VideoReportExample.run(project, appClasses, null, out);
        // With a null parent the loader finds classes only in these three folders, and the output
        // comes first, so only transformed app classes load. The EventCollector read next is the
        // one the transformed code writes to.
        ClassLoader loader = new URLClassLoader(new URL[]{url(outClasses()), url(androidClasses), url(sdkClasses)}, null);
        List<String> calls = (List<String>) loader.loadClass(COLLECTOR).getField("calls").get(null);
        Object view = loader.loadClass("android.view.View").getConstructor().newInstance();
        Class<?> listenerType = loader.loadClass("android.view.View$OnClickListener");

        Object handler = loader.loadClass("com.example.ClickHandler").getConstructor().newInstance();
        // Expected: the SDK's before-call, then the body's own tag, then the after-call, which
        // shows the body was wrapped on both sides.
        listenerType.getMethod("onClick", view.getClass()).invoke(handler, view);
        assertEquals(List.of("clickedBefore", "onClick", "clicked"), calls);

        Class<?> screenClass = loader.loadClass("com.example.Screen");
        Object screen = screenClass.getConstructor().newInstance();
        calls.clear();
        // The listener comes from a lambda in Screen, so this checks that lambda bodies get the
        // same wrapping as a named listener class.
        listenerType.getMethod("onClick", view.getClass()).invoke(screenClass.getMethod("listener").invoke(screen), view);
        assertEquals(List.of("clickedBefore", "lambda", "clicked"), calls);

        Object context = loader.loadClass("android.content.Context").getConstructor().newInstance();
        Object dialog = screenClass.getMethod("dialog", context.getClass()).invoke(screen, context);
        // The source constructs android.app.Dialog, so a ReportDialog here means the constructor
        // call itself was redirected.
        assertEquals(SDK + "inject.dialog.ReportDialog", dialog.getClass().getName());

        Class<?> fragment = loader.loadClass("com.example.HomeFragment");
        // HomeFragment's source extends android.app.Fragment; the transform has to swap the
        // superclass.
        assertEquals(SDK + "inject.fragment.ReportFragment", fragment.getSuperclass().getName());
        calls.clear();
        fragment.getMethod("onCreateView", loader.loadClass("android.view.LayoutInflater"),
                loader.loadClass("android.view.ViewGroup"), loader.loadClass("android.os.Bundle"))
                .invoke(fragment.getConstructor().newInstance(), null, null, null);
        // Only the SDK's tag is expected, since HomeFragment's own onCreateView records nothing.
        assertEquals(List.of("fragmentViewCreated"), calls);

        Class<?> player = loader.loadClass("com.example.Player");
        player.getMethod("play").invoke(player.getConstructor().newInstance());
        // Worked example: plays 1, rule gives 10, body gives 11.
        assertEquals("the user rule runs before the body", 11, player.getField("plays").get(null));
    }

    @Test
    public void incrementalRunTouchesOnlyChangedFiles() throws Exception {
        VideoReportExample.run(project, appClasses, null, out);
        File dir = new File(outClasses(), "com/example");
        // Every output gets the same old timestamp, so any file the second run writes ends up with
        // a different one.
        for (File file : dir.listFiles()) {
            file.setLastModified(1000L);
        }
        File handler = new File(appClasses, "com/example/ClickHandler.class");
        File player = new File(appClasses, "com/example/Player.class");
        // Player.class is removed from the input and reported as REMOVED; ClickHandler.class is
        // reported as CHANGED with unchanged contents, which still forces it to be processed
        // again.
        assertTrue(player.delete());

        VideoReportExample.run(project, appClasses, Map.of(handler, Status.CHANGED, player, Status.REMOVED), out);

        byte[] handlerOut = Files.readAllBytes(new File(dir, "ClickHandler.class").toPath());
        // ISO-8859-1 maps each byte to one char, so the method name in the class file's constant
        // pool can be found as text; it shows the changed class was instrumented again.
        assertTrue(new String(handlerOut, StandardCharsets.ISO_8859_1).contains("onViewClickedBefore"));
        // The output of a removed input has to be deleted, not left from the earlier run.
        assertFalse(new File(dir, "Player.class").exists());
        List<String> untouched = new ArrayList<>();
        for (File file : dir.listFiles()) {
            if (file.lastModified() == 1000L) {
                untouched.add(file.getName());
            }
        }
        untouched.sort(null);
        // listFiles has no defined order, hence the sort; only the two files absent from the
        // change map keep the old timestamp.
        assertArrayEquals(new String[]{"HomeFragment.class", "Screen.class"}, untouched.toArray());
    }

    private File outClasses() {
        // Matches the root that VideoReportExample.run builds from the transform's name and the
        // debug variant, plus the "classes" name of the directory input; it holds only while the
        // transform is named ___VideoReportTransform___.
        return new File(out, "___VideoReportTransform___/debug/classes");
    }

    private File compile(String name, String classPath, String... sources) throws Exception {
        File srcDir = tmp.newFolder(name + "-src");
        File classes = tmp.newFolder(name);
        List<String> args = new ArrayList<>(List.of("-d", classes.getPath(), "-cp", classPath));
        for (int i = 0; i < sources.length; i++) {
            // Each source goes in its own S<i> folder, in a file named after the class that the
            // greedy DOTALL regex takes, the last "public class" in the string. The file name then
            // equals the public class name as javac requires, and equal names never collide.
            File file = new File(srcDir, "S" + i + "/" + sources[i].replaceAll("(?s).*public class (\\w+).*", "$1") + ".java");
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), sources[i]);
            args.add(file.getPath());
        }
        JavaCompiler javac = javax.tools.ToolProvider.getSystemJavaCompiler();
        // javac returns 0 on success, and null streams send its diagnostics to the standard
        // streams, so a compile error fails setUp with the messages visible.
        assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));
        return classes;
    }

    private File jar(File classes) throws Exception {
        // The jar sits next to its class folder and is built once per test; "-C dir ." stores
        // entries relative to the folder, so package paths start at the jar root.
        File jar = new File(classes.getPath() + ".jar");
        if (!jar.exists()) {
            ToolProvider.findFirst("jar").get().run(System.out, System.err, "cf", jar.getPath(), "-C", classes.getPath(), ".");
        }
        return jar;
    }

    private static URL url(File dir) throws Exception {
        // File.toURI ends the URL of an existing directory with a slash, which is what makes
        // URLClassLoader read it as a folder and not as a jar.
        return dir.toURI().toURL();
    }
}
