/*
 * Keeps a shared read-only empty list and, when init is called, loads the native library named by
 * MODULE_NAME.
 */
package image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.facebook.soloader.nativeloader.NativeLoader;

public class ImagePipelineHelper {
    public static final List<String> EMPTY_LIST;
    public static final String MODULE_NAME = "imagepipeline";

    static {
        EMPTY_LIST = Collections.unmodifiableList(new ArrayList<>());
    }

    public static void init() {
        NativeLoader.loadLibrary(MODULE_NAME);
    }
}
