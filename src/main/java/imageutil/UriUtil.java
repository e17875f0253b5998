package imageutil;

import android.net.Uri;

import java.io.File;

import app.support.AppHolder;

/**
 * Uris the Fresco loader takes for local images.
 */
public class UriUtil {

    public static Uri fromFilePath(String path) {
        return Uri.fromFile(new File(path));
    }

    /** A drawable of the app named by path ("name" or "drawable/name"). */
    public static Uri fromResourcePath(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        int id = AppHolder.getAppContext().getResources().getIdentifier(name, "drawable", AppHolder.getAppContext().getPackageName());
        return com.facebook.common.util.UriUtil.getUriForResourceId(id);
    }
}
