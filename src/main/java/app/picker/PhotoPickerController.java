/*
 * Runs one photo pick at a time. pick stores the callback and the application context and starts
 * the system picker. The host must forward its activity results to onActivityResult, which
 * resolves the chosen uri to a path through FileUtils2 and reads the image bounds without decoding
 * pixels. It passes the path on when no filter is set or the filter accepts it. A second pick
 * before the result arrives replaces the stored callback.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;

import com.lordaren.toolsmodule.selector.chooseimage.PhotoInfo;

import java.io.File;

import file.FileUtils2;

/**
 * One photo pick: opens the system image picker, resolves the chosen content to a file path,
 * measures it and hands the path on if the filter (if any) accepts it.
 */
public class PhotoPickerController {
    public static final int REQUEST_PICK_PHOTO = 6603;
    private PhotoFilter filter;
    private PickCallback callback;
    private Context context;

    public interface PickCallback {
        void onPicked(String path);
    }

    public void setFilter(PhotoFilter filter) {
        this.filter = filter;
    }

    static Intent pickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    public void pick(Fragment fragment, PickCallback callback) {
        this.callback = callback;
        this.context = fragment.requireContext().getApplicationContext();
        fragment.startActivityForResult(pickIntent(), REQUEST_PICK_PHOTO);
    }

    public void pick(Activity activity, PickCallback callback) {
        this.callback = callback;
        this.context = activity.getApplicationContext();
        activity.startActivityForResult(pickIntent(), REQUEST_PICK_PHOTO);
    }

    /**
     * Returns true for every result with this request code, whether a photo came back or not, so
     * the host can stop dispatching it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PHOTO) {
            return false;
        }
        // A cancelled pick, an empty result or a missing callback ends here without calling back.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || callback == null) {
            return true;
        }
        FileUtils2.resolvePath(context, data.getData(), path -> {
            if (path == null) {
                return;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the size is read. A file that cannot be decoded
            // leaves outWidth and outHeight at -1, and the filter sees those values.
            BitmapFactory.decodeFile(path, bounds);
            PhotoInfo info = new PhotoInfo(path, bounds.outWidth, bounds.outHeight, new File(path).length());
            if (filter == null || filter.accept(info)) {
                callback.onPicked(path);
            }
        });
        return true;
    }
}
