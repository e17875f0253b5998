/*
 * Lets an Android activity pick a file from another app and turns the returned Uri into a
 * filesystem path string. pickFile keeps the callback and a weak activity reference in static
 * fields and starts a picker. The hosting activity must pass its result to onActivityResult, which
 * resolves the Uri and then clears the callback. resolvePath routes by scheme; content Uris go to
 * resolveContentUri, which reads document ids or the MediaStore data column on older releases and
 * otherwise copies the content into the external cache directory on a worker thread. Results
 * produced on worker threads are handed back through EventBus tasks, and many lookups that find
 * nothing report an empty string.
 */
package file;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import bridge2.Log2;

import thread.ThreadUtils;

import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;

import io.StreamUtils;

import thirdparty.ThirdPartyShareHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

import event.EventBus;

/**
 * 三方文件选择分享适配工具类
 */
public class FileUtils2 {
  /**
   * Marks picker results so onActivityResult can tell them apart from the host activity's other
   * requests.
   */
  public static final int PICK_REQUEST_CODE = 6601;
  /**
   * Weak, so this static field does not keep a finished activity alive while the picker is open.
   */
  public static WeakReference<Activity> activityRef;
  /**
   * Only one pick can be pending: a second pickFile call replaces the first callback.
   */
  public static ThirdPartyShareHandler.PathCallback pendingCallback;

  /**
   * Returns true for any result carrying PICK_REQUEST_CODE, even when nothing is delivered, so the
   * caller treats the result as consumed.
   */
  public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != PICK_REQUEST_CODE) return false;
    if(pendingCallback==null
      || activityRef==null)
      return true;

    ThirdPartyShareHandler.PathCallback cb = pendingCallback;
    Activity act = activityRef.get();
    // Returns here without clearing pendingCallback, so a later result can still reach it.
    if(act==null) return true;

    // A cancelled pick usually has null data; the callback is then never called, but it is still
    // cleared below.
    if (data != null)
      resolvePath(act, data.getData(),new PathCallback()
      {
        @Override
        public void onResult(String realPath)
        {
          cb.onPath(realPath);
        }
      });
    // Cleared right after resolvePath starts; resolvePath may answer later on a worker thread, and
    // the local copy cb keeps the callback reachable for that.
    pendingCallback=null;
    return true;
  }

  public static void pickFile(Activity activity , String[] mimeTypes, ThirdPartyShareHandler.PathCallback callback) {
    pendingCallback = callback;
    activityRef=new WeakReference<>(activity);
    Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    intent.putExtra(Intent.EXTRA_MIME_TYPES,mimeTypes);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    activity.startActivityForResult(intent,PICK_REQUEST_CODE);
  }

  /**
   * Resolves the picked Uri, then opens this app's own launcher entry with the path in the
   * "third_part_content_path" extra. The launch happens even when the path is empty.
   */
  public static void relaunchWithPath(Activity activity,Intent data) {
    if (data == null) return;
    Uri uri = data.getData();
    if (uri == null) return;
    resolvePath(activity, uri, new PathCallback() {
      @Override
      public void onResult(String realPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("third_part_content_path", realPath);
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
      }
    });
  }

  /**
   * Receives the resolved path, which may be empty when resolution fails; depending on the branch
   * it runs on the calling thread or through an EventBus task.
   */
  public interface PathCallback {
    void onResult(String realPath);
  }

  /**
   * Only "content" and "file" schemes are resolved; a null argument or any other scheme answers ""
   * at once.
   */
  public static void resolvePath(Context context, Uri uri, @NonNull PathCallback callback) {
    if (uri == null || context == null) {
      callback.onResult("");
      return;
    }
    String scheme = uri.getScheme();
    if ("content".equals(scheme)) {
      resolveContentUri(context, uri, callback);
    } else if ("file".equals(scheme)) {
      callback.onResult(getPathFromFileUri(uri));
    } else {
      callback.onResult("");
    }
  }

  public static String getPathFromFileUri(Uri uri) {
    return uri.getPath();
  }

  /**
   * Comparing against the literal gives false for a null authority instead of throwing.
   */
  public static boolean isGooglePhotosUri(Uri uri) {
    return "com.google.android.apps.photos.content".equals(uri.getAuthority());
  }

  public static boolean isQQBrowserUri(Uri uri) {
    return "com.tencent.mtt.fileprovider".equals(uri.getAuthority());
  }

  /**
   * Reads only the DATA column of the first row. Any exception is logged and turned into "", and
   * the cursor is closed in every case. A null stored value is returned as null.
   */
  public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
    Cursor cursor = null;
    String column = MediaStore.MediaColumns.DATA;
    String[] projection = new String[]{MediaStore.MediaColumns.DATA};
    try {
      cursor = ContactsMonitor.query(context.getContentResolver(), uri, projection, selection, selectionArgs, null);
      if (cursor != null && cursor.moveToFirst()) {
        int columnIndex = cursor.getColumnIndexOrThrow(column);
        return cursor.getString(columnIndex);
      }
    } catch(Exception e){
      Log2.e("chooseFile",e);
    }finally {
      if (cursor != null)
        cursor.close();
    }
    return "";
  }

  /**
   * Runs the copy on the current thread, which is a worker thread from ThreadUtils, then posts the
   * result as a CallbackTask instead of calling the callback directly.
   */
  public static void copyThenCallback(Context context, Uri uri, PathCallback callback) {
    String path = copyToCache(context,uri);
    EventBus.getInstance().post(new CallbackTask(callback, path));
  }

  public static void resolveContentUri(Context context, Uri uri, @NonNull PathCallback callback) {
    if (context == null || uri == null) {
      callback.onResult("");
      return;
    }

    int sdkInt = Build.VERSION.SDK_INT;
    // Before API 29, a document Uri is mapped to a path by its provider authority, and the
    // callback runs synchronously. From 29 on, document Uris fall through to the copy branch
    // below.
    if (DocumentsContract.isDocumentUri(context, uri) && sdkInt<29) {
      //DocumentProvider
      String path = "";
      try {
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
          path = getExternalPath(context,uri);
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
          path = getDownloadsPath(context,uri);
        } else if ("com.android.providers.media.documents".equals(authority)) {
          path = getMediaPath(context,uri);
        }
      } catch (Exception ignored) {
      }
      callback.onResult(path);
      return;
    }
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
    {
      // From API 29 (Q) on, every non-document content Uri is copied into the cache, because
      // direct paths are not used there.
      ThreadUtils.execute(()->copyThenCallback(context,uri,callback));
    }
    else
    {
      if(isQQBrowserUri(uri))
      {
        callback.onResult(getQQBrowserPath(uri));
      }
      else if (isGooglePhotosUri(uri)) {
        // The last path segment is passed on as it is, without any lookup.
        callback.onResult(uri.getLastPathSegment());
      } else {
        // MediaStore (and general)
        String dataColumn = getDataColumn(context, uri, null, null);
        // With no data column, a path is first looked for among suffixes of the Uri path; only if
        // none exists is the content copied. Both steps touch the disk, so they run on a worker
        // thread.
        if (TextUtils.isEmpty(dataColumn)) {
          String p = uri.getPath();
          ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
              String existPath = resolveExistingPath(p);
              final String path = TextUtils.isEmpty(existPath) ? copyUriToCache(context, uri) : existPath;
              EventBus.getInstance().post(new EventBus.Task() {
                @Override
                public void call() {
                  callback.onResult(path);
                }
              });
            }
          });
        } else {
          callback.onResult(dataColumn);
        }
      }
    }
  }

  /**
   * Maps a "/QQBrowser/..." Uri path onto external storage: substring(10) drops the 10-character
   * prefix, so "/QQBrowser/Download/a.pdf" becomes "<external>/Download/a.pdf", which is returned
   * only if that file exists.
   */
  public static String getQQBrowserPath(Uri uri) {
    String path = uri.getPath();
    String result = "";
    if (path != null && path.startsWith("/QQBrowser")) {
      File file = Environment.getExternalStorageDirectory();
      File file1 = new File(file, path.substring(10));
      if (file1.exists()) {
        result = file1.toString();
      }
    }
    return result;
  }

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public static String getMediaPath(Context context, Uri uri) {
    String wholeID = DocumentsContract.getDocumentId(uri);
    String id = wholeID.split(":")[1];
    String sel = MediaStore.Images.Media._ID + "=?";
    Uri contentUri;

    switch (wholeID.split(":")[0])
    {
      case "image":contentUri= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;break;
      case "video":contentUri= MediaStore.Video.Media.EXTERNAL_CONTENT_URI;break;
      case "audio":contentUri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;break;
      default:contentUri=null;
    }
    return getDataColumn(context,contentUri,sel,new String[] {id});
  }

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public static String getExternalPath(Context context, Uri uri) {
    String docID = DocumentsContract.getDocumentId(uri);
    String[] split = docID.split(":");
    String type = split[0];
    if ("primary".equalsIgnoreCase(type)) {
      return Environment.getExternalStorageDirectory() + "/" + split[1];
    }
    else
      return "";
  }

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public static String getDownloadsPath(Context context, Uri uri)
  {
    String rawCode=DocumentsContract.getDocumentId(uri);
    if(rawCode==null)
      return "";
    // A "raw:" id already carries the full path, so it is returned without a query.
    if(rawCode.startsWith("raw:"))
      return rawCode.substring(4);
    if(rawCode.startsWith("msf:"))
      rawCode=rawCode.substring(4);

    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(rawCode));
    return getDataColumn(context,contentUri,null,null);
  }

  /**
   * Tries the path, then keeps dropping everything up to and including the first '/':
   * "/x/storage/a.txt" tries "x/storage/a.txt", then "storage/a.txt", then "a.txt". The shorter
   * forms are relative paths. It returns "" when no '/' is left.
   */
  public static String resolveExistingPath(String fPath) {
    if (TextUtils.isEmpty(fPath))
      return "";
    File f = new File(fPath);
    if (f.exists()) {
      return fPath;
    }
    try {
      int pos = fPath.indexOf("/");
      if (pos < 0)
        return "";
      else return resolveExistingPath(fPath.substring(pos + 1));
    } catch (Exception e) {

    }
    return "";
  }

  public static String copyUriToCache(Context context,Uri uri) {

    return copyToCache(context, uri);
  }

  /**
   * A file Uri returns its own path without copying. A content Uri is copied into the external
   * cache under its display name. Failures leave f null and return "".
   */
  public static String copyToCache(Context context, Uri uri) {

    File f = null;
    if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
      f = new File(uri.getPath());
    } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
      ContentResolver contentResolver = context.getContentResolver();
      Cursor cursor = ContactsMonitor.query(contentResolver, uri, null, null, null, null);
      try {
      if (cursor.moveToFirst()) {
        String displayName = cursor.getString(cursor.getColumnIndex(
          OpenableColumns.DISPLAY_NAME));
        InputStream is = null;
        try {
          if (TextUtils.isEmpty(displayName)) {
            // With no display name, a random UUID plus the current time in milliseconds stands in
            // as the file name.
            displayName = UUID.randomUUID().toString() + System.currentTimeMillis();
          }
          displayName=sanitizeFileName(displayName);
          is = contentResolver.openInputStream(uri);
          // Two picks with the same display name resolve to the same target path in the cache
          // directory.
          File target = new File(context.getExternalCacheDir().getAbsolutePath(), displayName);
          StreamUtils.copyToFile(is, target);
          f = target;
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
      } finally {
        cursor.close();
      }
    }

    return f == null ? "" : f.getAbsolutePath();
  }

  /**
   * Keeps only the text after the last '/', then replaces ".." with '_': "docs/a..b.txt" becomes
   * "a_b.txt".
   */
  public static String sanitizeFileName(String displayName) {
    String[] filters=new String[]{"..","/"};
    String[] t=displayName.split("/");
    String r=t[t.length-1];
    for(int i=0;i<2;i++)
      r=r.replace(filters[i],"_");
    return r;
  }
}
