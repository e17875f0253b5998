/*
 * Reuses FullProcessor's doInject loop and pool but replaces both hooks with status-driven
 * versions. Directory inputs are walked through their changed-file map instead of the full tree,
 * and each jar is handled by its own status. Files and jars not listed as changed are left alone.
 */
package com.tencent.qqlive.videoreport.plugin.processor;

import com.android.build.api.transform.DirectoryInput;
import com.android.build.api.transform.JarInput;
import com.android.build.api.transform.Status;
import com.android.utils.FileUtils;
import com.tencent.qqlive.videoreport.plugin.context.GlobalContext;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * An incremental run: only added and changed files and jars are copied and injected again, and
 * the outputs of removed ones are deleted. Unchanged outputs stay from the earlier run.
 */
public class IncrementProcessor extends FullProcessor {

    public IncrementProcessor(GlobalContext context) {
        super(context);
    }

    @Override
    void handleDirectory(DirectoryInput directoryInput, File dest) throws IOException {
        for (Map.Entry<File, Status> changed : directoryInput.getChangedFiles().entrySet()) {
            File file = changed.getKey();
            // Maps the changed file to the same relative path under dest, e.g. input root /in with
            // file /in/com/a/B.class gives dest/com/a/B.class.
            File destFile = new File(dest, directoryInput.getFile().toPath().relativize(file.toPath()).toString());
            switch (changed.getValue()) {
                case REMOVED:
                    // Recursive, since a removed entry can be a whole directory; nothing happens
                    // if the output is already gone.
                    FileUtils.deleteRecursivelyIfExists(destFile);
                    break;
                case ADDED:
                case CHANGED:
                    // Only regular files are copied and injected, with the copy's parent
                    // directories created first.
                    if (file.isFile()) {
                        FileUtils.mkdirs(destFile.getParentFile());
                        FileUtils.copyFile(file, destFile);
                        // Gets the output root, not destFile, just as in a full run.
                        injectFile(file, dest);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    void handleJarInput(JarInput jarInput, File dest) throws IOException {
        switch (jarInput.getStatus()) {
            case REMOVED:
                FileUtils.deleteIfExists(dest);
                break;
            case ADDED:
            case CHANGED:
                handleJar(dest, jarInput.getFile());
                break;
            // NOTCHANGED jars keep their earlier output untouched.
            default:
                break;
        }
    }
}
