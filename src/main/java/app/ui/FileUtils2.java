package app.ui;

import android.net.Uri;
import android.text.TextUtils;

import app.support.AppHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Small file helpers. */
public final class FileUtils2 {

    private FileUtils2() {
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Copies the stream into the file and closes the stream; false on failure. */
    public static boolean writeToFile(InputStream in, File target) {
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file name after the last '/'. */
    public static String getFileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The name without its extension, e.g. "/a/b/song.mp3" gives "song". */
    public static String getNameFromSource(String source) {
        String name = getFileName(source == null ? "" : Uri.decode(source));
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension without the dot ("" when none). */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    public static boolean isAbsoluteFilePath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("/");
    }

    /** A local path or file:// uri (not a network address). */
    public static boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("/") || path.startsWith("file://"));
    }

    /** The name of one of the app's drawables. */
    public static boolean isResourcePath(String name) {
        if (TextUtils.isEmpty(name) || AppHolder.getAppContext() == null) {
            return false;
        }
        String res = getNameFromSource(name);
        return AppHolder.getAppContext().getResources().getIdentifier(res, "drawable", AppHolder.getAppContext().getPackageName()) != 0;
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        if (TextUtils.isEmpty(path) || bytes == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The content uri under which the manifest's FileProvider lets other apps read one of the app's own files. */
    public static Uri getContentUri(android.content.Context context, File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Shows the file in an app that views its type; false when none can. */
    public static boolean openFile(android.app.Activity activity, String path) {
        if (activity == null || TextUtils.isEmpty(path) || !exists(path)) {
            return false;
        }
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path));
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(getContentUri(activity, new File(path)), type == null ? "*/*" : type);
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Writes the parts one after another into out; false when a part cannot be read or out written. */
    public static boolean mergeFiles(String[] parts, String out) {
        File target = new File(out);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (String part : parts) {
                try (InputStream in = new java.io.FileInputStream(part)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
