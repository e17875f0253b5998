package transfer;

import java.io.File;
import java.util.Locale;

/** Which local files may be uploaded, and the upload path type of a file by its extension. */
public class PathUtils {
    public static final int TYPE_AUDIO = 4100;
    public static final int TYPE_IMAGE = 4102;
    public static final int TYPE_VIDEO = 4104;
    static final String[] AUDIO = {"mp3", "m4a", "aac", "wav", "flac", "ogg", "amr"};
    static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
    static final String[] VIDEO = {"mp4", "mov", "3gp"};

    /** A non-empty path whose extension is a known audio, image or video type. */
    public static boolean isSupportedPath(String path) {
        return getPathType(path) != 0;
    }

    /** The file exists, is a file and can be read. */
    public static boolean isAccessiblePath(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead();
    }

    /** TYPE_AUDIO, TYPE_IMAGE or TYPE_VIDEO by extension, 0 for anything else. */
    public static int getPathType(String path) {
        if (path == null) {
            return 0;
        }
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
        if (contains(AUDIO, ext)) {
            return TYPE_AUDIO;
        }
        if (contains(IMAGE, ext)) {
            return TYPE_IMAGE;
        }
        return contains(VIDEO, ext) ? TYPE_VIDEO : 0;
    }

    static boolean contains(String[] list, String ext) {
        for (String s : list) {
            if (s.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
