/*
 * For each transform input, directories are copied whole to their output location, and then one
 * injection task per class file is queued on mPoolExecutor. Jars go to the base class's handleJar
 * with an output path from the provider. The finally block shuts the pool down and blocks until
 * the queued tasks end, so doInject returns only after every class rewrite has run.
 * handleDirectory and handleJarInput are package-private hooks that IncrementProcessor overrides.
 */
package com.tencent.qqlive.videoreport.plugin.processor;

import com.android.build.api.transform.DirectoryInput;
import com.android.build.api.transform.Format;
import com.android.build.api.transform.JarInput;
import com.android.build.api.transform.TransformInput;
import com.android.build.api.transform.TransformOutputProvider;
import com.android.utils.FileUtils;
import com.tencent.qqlive.videoreport.plugin.context.GlobalContext;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * A full run: every directory is copied to its output and every jar is written anew, with the
 * classes that an injector changed in place of the originals.
 */
public class FullProcessor extends BaseProcessor {

    public FullProcessor(GlobalContext context) {
        super(context);
    }

    @Override
    public void doInject(Collection<TransformInput> inputs, TransformOutputProvider outputProvider) {
        try {
            for (TransformInput input : inputs) {
                for (DirectoryInput directoryInput : input.getDirectoryInputs()) {
                    handleDirectory(directoryInput, outputProvider.getContentLocation(directoryInput.getName(),
                            directoryInput.getContentTypes(), directoryInput.getScopes(), Format.DIRECTORY));
                }
                for (JarInput jarInput : input.getJarInputs()) {
                    File dest = outputProvider.getContentLocation(jarInput.getName(),
                            jarInput.getContentTypes(), jarInput.getScopes(), Format.JAR);
                    // The provider only gives the path; the jar's parent directory is created here
                    // before anything writes the jar.
                    FileUtils.mkdirs(dest.getParentFile());
                    handleJarInput(jarInput, dest);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // Runs even after an IOException, so tasks already queued still finish before the
            // exception leaves doInject.
            mPoolExecutor.shutdown();
            try {
                // Long.MAX_VALUE seconds means waiting with no practical limit; an interrupt ends
                // the wait early and restores the thread's interrupt flag.
                mPoolExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    void handleDirectory(DirectoryInput directoryInput, File dest) throws IOException {
        // The copy must come before the tasks are queued: a task replaces its class's copy only
        // when changed, and copying afterwards would put the original bytes back over the rewrite.
        FileUtils.copyDirectory(directoryInput.getFile(), dest);
        for (File file : FileUtils.getAllFiles(directoryInput.getFile())) {
            injectFile(file, dest);
        }
    }

    void handleJarInput(JarInput jarInput, File dest) throws IOException {
        // The output path goes first, the input jar second.
        handleJar(dest, jarInput.getFile());
    }

    /**
     * Injects one class file of a directory input on the worker pool; its copy in destDir is
     * overwritten only if an injector changed it.
     */
    void injectFile(File file, File destDir) {
        // Only files ending in .class are queued; other files keep the plain copy made by
        // handleDirectory.
        if (file.getName().endsWith(".class")) {
            mPoolExecutor.execute(() -> {
                try {
                    handleSingleFile(file.getAbsolutePath(), destDir.getAbsolutePath());
                } catch (IOException e) {
                    // The exception leaves the task as an UncheckedIOException, which doInject's
                    // IOException catch never sees.
                    throw new UncheckedIOException(e);
                }
            });
        }
    }
}
