package startup;

import android.app.Activity;
import android.text.TextUtils;

import com.brirotra.lite.SyriNorApp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import bridge2.Log2;
import permission.PermissionCallback;
import permission.PermissionHelper;

/**
 * Start-up work of the main screen: the page it was attached to, the tasks run a while after start
 * (the storage permission the app needs), and which shared files can be imported as chapters.
 */
public class StartupManager {
    public static final String TAG = "StartupManager";
    public static final String[] AUDIO_EXTENSIONS = {"mp3", "m4a", "aac", "wav", "flac", "ogg", "amr"};
    private static final StartupManager INSTANCE = new StartupManager();

    private WeakReference<Activity> host = new WeakReference<>(null);
    private String page;
    private boolean delayedTasksRun;

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity, String page) {
        this.host = new WeakReference<>(activity);
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    /** Runs once per process: asks for the storage permission if it is not granted yet. */
    public void runDelayedTasks(Activity activity) {
        if (delayedTasksRun || activity == null || activity.isFinishing() || activity != host.get()) {
            return;
        }
        delayedTasksRun = true;
        if (PermissionHelper.hasPermissions(activity, SyriNorApp.STORAGE_PERMISSIONS)) {
            return;
        }
        PermissionHelper.requestPermissions(activity, SyriNorApp.STORAGE_PERMISSIONS, new PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                Log2.i(TAG, "storage permission granted");
            }

            @Override
            public void onDenied(int requestCode, String[] permissions, int[] grantResults) {
                Log2.i(TAG, "storage permission denied");
            }
        });
    }

    /** An existing, readable audio file (by extension). */
    public boolean isImportablePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : AUDIO_EXTENSIONS) {
            if (name.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }
}
