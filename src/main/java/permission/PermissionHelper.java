/*
 * Keeps runtime permission requests in a static list until the host activity reports their
 * outcome. A request first resolves its host to an activity and is answered at once when there is
 * no activity or everything is already granted; otherwise it is recorded and the system dialog is
 * shown. The activity must forward onRequestPermissionsResult or onActivityResult, each of which
 * takes the newest matching record and answers its callback. It must also forward onDestroy, which
 * drops records that would otherwise keep the activity referenced.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runtime permission requests. Already granted permissions answer at once; otherwise the system
 * dialog is shown and the host activity hands the result to onRequestPermissionsResult.
 */
public class PermissionHelper {

    private static final int DEFAULT_REQUEST_CODE = 0x5e1;

    /**
     * Shared by all activities; every access locks on the list itself.
     */
    private static final List<Pending> pending = new ArrayList<>();

    private static class Pending {
        final Activity activity;
        final int requestCode;
        final String[] permissions;
        final PermissionCallback callback;

        Pending(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    public static void requestPermissions(Object host, String[] permissions, PermissionCallback callback) {
        requestPermissions(host, DEFAULT_REQUEST_CODE, permissions, callback);
    }

    /**
     * @param host an Activity or a Fragment (its activity shows the request)
     */
    public static void requestPermissions(Object host, int requestCode, String[] permissions, PermissionCallback callback) {
        // A Fragment with no activity, or a host of any other type, gives null and is answered as
        // denied with an empty result array.
        Activity activity = host instanceof Fragment ? ((Fragment) host).getActivity()
                : host instanceof Activity ? (Activity) host : null;
        if (activity == null) {
            if (callback != null) {
                callback.onDenied(requestCode, permissions, new int[0]);
            }
            return;
        }
        // An empty permission array counts as granted, so it gets onGranted without any dialog.
        if (hasPermissions(activity, permissions)) {
            if (callback != null) {
                callback.onGranted(requestCode);
            }
            return;
        }
        // Recorded before the dialog is requested so that the result always finds its record.
        synchronized (pending) {
            pending.add(new Pending(activity, requestCode, permissions, callback));
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Pending request = take(activity, requestCode);
        if (request == null || request.callback == null) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied, and every
        // entry must be granted; for example, {GRANTED, DENIED} leads to onDenied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            request.callback.onGranted(requestCode);
        } else {
            request.callback.onDenied(requestCode, permissions, grantResults);
        }
    }

    /**
     * Back from another screen (e.g. the app's settings) with a request still open: answers it from
     * the permissions the app holds now.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Pending request = take(activity, requestCode);
        if (request == null || request.callback == null) {
            return;
        }
        // Checks what the app holds now, since an activity result carries no grant results.
        if (hasPermissions(activity, request.permissions)) {
            request.callback.onGranted(requestCode);
        } else {
            request.callback.onDenied(requestCode, request.permissions, new int[0]);
        }
    }

    /** Drops the open requests of a destroyed activity. */
    public static void onDestroy(Activity activity) {
        synchronized (pending) {
            Iterator<Pending> it = pending.iterator();
            while (it.hasNext()) {
                if (it.next().activity == activity) {
                    it.remove();
                }
            }
        }
    }

    private static Pending take(Activity activity, int requestCode) {
        synchronized (pending) {
            // Searches from the end, so that of two open requests with the same activity and code
            // the newer one is answered first; removing the record means each result answers one
            // request.
            for (int i = pending.size() - 1; i >= 0; i--) {
                Pending request = pending.get(i);
                if (request.activity == activity && request.requestCode == requestCode) {
                    return pending.remove(i);
                }
            }
        }
        return null;
    }
}
