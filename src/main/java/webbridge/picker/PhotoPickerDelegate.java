/*
 * Runs an image pick for the web bridge through a PhotoPickerController and returns the chosen
 * path to a PathCallback. The controller for the pick in progress is kept in picker so that
 * activity results can reach it; it is cleared once a path arrives. One shared instance comes from
 * InstanceHolder, so every caller of getDefaultHost shares that field, and starting a second pick
 * replaces the first controller.
 */
package webbridge.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lordaren.toolsmodule.selector.chooseimage.PhotoInfo;

import java.io.File;

import file.FileUtils2;

import thirdparty.ThirdPartyShareHandler;

import app.picker.PhotoFilter;
import app.picker.PhotoPickerController;

public class PhotoPickerDelegate implements ThirdPartyShareHandler {

    public PhotoPickerController picker;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FileUtils2 sees the result first; when it reports the result as handled, the picker
        // never gets it.
        boolean dealt = FileUtils2.onActivityResult(requestCode, resultCode, data);
        if (dealt) {
            return;
        }
        if (picker != null) {
            picker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void attachFragment(Fragment fragment, final PathCallback callback) {
        picker = new PhotoPickerController();
        // A filter is set only for a ResultCallback: null info is rejected, and otherwise the
        // callback decides from width, height and size.
        if (callback instanceof ResultCallback) {
            picker.setFilter(new PhotoFilter() {
                @Override
                public boolean accept(PhotoInfo info) {
                    if (info == null) {
                        return false;
                    }
                    return ((ResultCallback) callback).onResultCode(
                            info.getWidth(), info.getHeight(), info.getSize());
                }
            });
        }
        picker.pick(fragment, new PhotoPickerController.PickCallback() {
            @Override
            public void onPicked(String path) {
                if (callback != null) {
                    callback.onPath(path);
                }
                // After this, later results go only to FileUtils2. The field is cleared only in
                // onPicked, so if no path arrives the old controller stays.
                picker = null;
            }
        });
    }

    @Override
    public void startAuthorization(Activity context, final PathCallback callback) {
        // Same flow as attachFragment, started from an Activity instead of a Fragment; the path
        // goes out as a file URI, the form the image grid's uploader takes.
        picker = new PhotoPickerController();
        if (callback instanceof ResultCallback) {
            picker.setFilter(new PhotoFilter() {
                @Override
                public boolean accept(PhotoInfo info) {
                    if (info == null) {
                        return false;
                    }
                    return ((ResultCallback) callback).onResultCode(
                            info.getWidth(), info.getHeight(), info.getSize());
                }
            });
        }
        picker.pick(context, new PhotoPickerController.PickCallback() {
            @Override
            public void onPicked(String path) {
                if (callback != null) {
                    callback.onPath(Uri.fromFile(new File(path)).toString());
                }
                picker = null;
            }
        });
    }

    @Nullable
    @Override
    public String getResultPath(@NonNull Intent data) {
        // Null when the intent has no such extra.
        return data.getStringExtra("third_part_content_path");
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, PathCallback callback) {
        FileUtils2.pickFile(activity, permissions, callback);
    }

    public static ThirdPartyShareHandler getDefaultHost() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded; getDefaultHost returns this same object
         * every time.
         */
        public static final PhotoPickerDelegate instance = new PhotoPickerDelegate();

        public static PhotoPickerDelegate getInstance() {
            return instance;
        }
    }
}
