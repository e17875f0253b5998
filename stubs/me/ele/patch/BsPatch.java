/* Stand-in for the bspatch library me.ele.patch.BsPatch (native, not served): applies a bsdiff patch
 * with the served pure-Java io.sigpipe:jbsdiff. Member names are the ones the app calls. */
package me.ele.patch;

import android.content.Context;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class BsPatch {

    /** Loads the library; the Java patcher needs no native code. */
    public static void b(Context context) {
    }

    /** Writes old + patch to newPath, then reports to the callback (in the calling thread). */
    public static void c(String oldPath, String newPath, String patchPath, c_2 callback) {
        try {
            byte[] old = Files.readAllBytes(new File(oldPath).toPath());
            byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
            try (OutputStream out = new FileOutputStream(newPath)) {
                Patch.patch(old, patch, out);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(oldPath, newPath, patchPath, e);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(oldPath, newPath, patchPath);
        }
    }

    public interface c_2 {
        void onSuccess(String oldPath, String newPath, String patchPath);

        void onFail(String oldPath, String newPath, String patchPath, Exception e);
    }
}
