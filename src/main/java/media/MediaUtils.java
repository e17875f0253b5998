/*
 * Reads media duration with MediaMetadataRetriever, fills a MediaInfo from a file path, and asks a
 * third-party module found in ServiceLocator for a status code. A failed duration read returns 0,
 * and a null module lookup yields -1.
 */
package media;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ui.FileUtils2;

import fileutils.FileHashUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import service.ServiceLocator;

import thirdparty.ThirdPartyModule;

@SuppressWarnings("unused")
public class MediaUtils {

    public static long getDuration(String path, boolean usePlayer) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty path sets no source, so extraction ends in the catch and 0 is returned.
            if (!TextUtils.isEmpty(path)) {
                // usePlayer selects the overload that takes request headers, sending a fixed
                // User-Agent with the source.
                if (usePlayer) {
                    Map<String, String> map = new HashMap<>();
                    map.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                    retriever.setDataSource(path, map);
                } else {
                    retriever.setDataSource(path);
                }
            }

            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is in milliseconds; a null or non-numeric value throws and yields
            // 0.
            return Long.parseLong(d);
        } catch (Exception e) {
        } finally {
            // Release runs on every path, and its own exceptions are swallowed so the returned
            // value is unaffected.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        return 0;
    }

    public static void fillMediaInfo(@NonNull MediaInfo mediaInfo, @NonNull String workPath) {
        mediaInfo.name = FileUtils2.getFileName(workPath);
        mediaInfo.size = FileUtils2.getFileSize(workPath);
        mediaInfo.duration = MediaUtils.getDuration(workPath, false);
        mediaInfo.md5 = FileHashUtils.getMd5(new File(workPath));
    }


    public static int queryPlayStatus(String id) {
        ThirdPartyModule module = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
        // A registered object that is not a ThirdPartyModule fails the cast above with
        // ClassCastException; only a null lookup gives -1.
        if (module == null) {
            return -1;
        }

        return module.getPlatformCode(id);
    }

    public static class MediaInfo {
        public String name;
        public long size;
        public long duration;
        public String md5;
    }
}
