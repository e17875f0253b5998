package app.ui;

import java.io.File;

import app.support.AppHolder;

/**
 * The app's numbered storage dirs (4 account images, 9 contracts, 46 publish drafts, 47 task
 * material, ...), each under the app's files dir and created on first use.
 */
public class StorageDirs {

    /** The dir's path, ending with a separator. */
    public static String getDir(int id) {
        File dir = new File(AppHolder.getAppContext().getFilesDir(), "dir" + id);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
