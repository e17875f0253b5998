/*
 * Builds tmpodcast links with Uri.Builder: an open/user link with a page parameter, plus
 * play/music and play/albumIndex links. The play links carry the play-page flag, start position,
 * sort order and ids.
 */
package scheme;

import android.net.Uri;

public class SchemeUriBuilder {

    private static final String SCHEME = "tmpodcast";

    private static final String HOST_OPEN = "open";
    private static final String HOST_PLAY = "play";

    private static final String USER_PATH = "/user";
    private static final String MUSIC_PATH = "/music";
    private static final String ALBUM_INDEX_PATH = "/albumIndex";

    public static String buildUserUri(String page) {
        Uri.Builder builder = new Uri.Builder();
        // appendPath encodes its argument as one segment, so the leading slash becomes a space
        // that is then trimmed: /user turns into user.
        builder.scheme(SCHEME)
                .authority(HOST_OPEN)
                .appendPath(USER_PATH.replace('/', ' ').trim())
                .appendQueryParameter("page", page);
        return builder.build().toString();
    }

    public static String buildMusicUri(boolean openPlayPage, int startPos, int sortBy, long albumId, long musicId) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SCHEME)
                .authority(HOST_PLAY)
                .appendPath(MUSIC_PATH.replace('/', ' ').trim())
                .appendQueryParameter("openPlayPage", openPlayPage ? "1" : "0")
                .appendQueryParameter("startPos", String.valueOf(startPos))
                .appendQueryParameter("sortby", String.valueOf(sortBy))
                .appendQueryParameter("albumId", String.valueOf(albumId))
                .appendQueryParameter("musicId", String.valueOf(musicId));
        return builder.build().toString();
    }

    /**
     * Differs from buildMusicUri only in its path and in sending index instead of musicId.
     */
    public static String buildAlbumIndexUri(boolean openPlayPage, int startPos, int sortBy, long albumId, int index) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SCHEME)
                .authority(HOST_PLAY)
                .appendPath(ALBUM_INDEX_PATH.replace('/', ' ').trim())
                .appendQueryParameter("openPlayPage", openPlayPage ? "1" : "0")
                .appendQueryParameter("startPos", String.valueOf(startPos))
                .appendQueryParameter("sortby", String.valueOf(sortBy))
                .appendQueryParameter("albumId", String.valueOf(albumId))
                .appendQueryParameter("index", String.valueOf(index));
        return builder.build().toString();
    }
}
