package app.ui;

import java.io.File;

import app.support.AppHolder;

/** The app's storage folders, by type; each is created when asked for. */
public final class StorageDirs {

    /** Avatar and image files prepared for upload. */
    public static final int DIR_IMAGE = 4;

    private StorageDirs() {
    }

    public static File getDir(int type) {
        File dir = new File(AppHolder.getAppContext().getFilesDir(), "dir" + type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
