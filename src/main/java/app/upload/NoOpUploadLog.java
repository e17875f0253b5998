/*
 * Implements the upload SDK's log interface by discarding everything. Each of the eleven d, e, i,
 * v and w overloads ignores its tag, message and throwable and returns 0. QnuUploadService hands
 * an instance to the upload manager in initSdk, so SDK logging produces no output.
 */
package app.upload;

import com.tencent.upload.uinterface.IUploadLog;

public class NoOpUploadLog implements IUploadLog {

  @Override
  public int d(String tag, String msg) {
    return 0;
  }

  @Override
  public int d(String tag, String msg, Throwable tr) {
    return 0;
  }

  @Override
  public int e(String tag, String msg) {
    return 0;
  }

  @Override
  public int e(String tag, String msg, Throwable tr) {
    return 0;
  }

  @Override
  public int i(String tag, String msg) {
    return 0;
  }

  @Override
  public int i(String tag, String msg, Throwable tr) {
    return 0;
  }

  @Override
  public int v(String tag, String msg) {
    return 0;
  }

  @Override
  public int v(String tag, String msg, Throwable tr) {
    return 0;
  }

  @Override
  public int w(String tag, String msg) {
    return 0;
  }

  @Override
  public int w(String tag, String msg, Throwable tr) {
    return 0;
  }

  @Override
  public int w(String tag, Throwable tr) {
    return 0;
  }

}
