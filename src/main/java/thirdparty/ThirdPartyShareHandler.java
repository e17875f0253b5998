/*
 * The contract for obtaining a content path through a third-party flow. attachFragment,
 * requestPermissions and startAuthorization each take a PathCallback to receive a path.
 * onActivityResult accepts forwarded activity results, and getResultPath reads a path from a
 * result Intent, possibly returning null.
 */
package thirdparty;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public interface ThirdPartyShareHandler {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void attachFragment(Fragment fragment, PathCallback callback);

    interface PathCallback {

        void onPath(String path);
    }

    /**
     * 获取地址
     */
    @Nullable
    String getResultPath(@NonNull Intent data);

    String CONTENT_PATH = "third_part_content_path";

    void requestPermissions(Activity activity, String[] permissions, PathCallback callback);

    void startAuthorization(Activity activity, PathCallback pathCallback);


    /**
     * Adds a boolean onResultCode that receives the raw request and result codes together with an
     * enqueue id.
     */
    interface ResultCallback extends PathCallback {

        boolean onResultCode(int requestCode, int resultCode, long enqueue);
    }

}
