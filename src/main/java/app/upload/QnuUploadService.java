/*
 * Uploads local files through the QnuUploadManager SDK and passes the outcome to an optional
 * DownloadListener. The shared instance comes from Holder, which initialises the SDK once. upload
 * checks the path, builds a data source and a callback for the request, starts the SDK task and
 * records its id on the request. The callback ignores events whose id no longer matches, throttles
 * progress to about one-percent steps, and posts each listener call as an EventBus task; path
 * errors are reported directly.
 */
package app.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.upload.qnu.QnuDataSource;
import com.tencent.upload.qnu.QnuUploadManager;
import com.lordaren.karaoke.upload.Global;
import com.lordaren.karaoke.upload.IUploadRequestCallback;

import java.io.File;

import prefs.SharedPrefUtil;

import transfer.DownloadTask;
import transfer.PathUtils;

import event.EventBus;

import app.support.AppHolder;

public class QnuUploadService implements DownloadTask {
  public static final int APP_ID = 0;
  public static final  String APP_KEY = "V1_AND_LNGAUDIO_1.2.3_0_RDM_T";

  public QnuUploadService() {}

  /**
   * The JVM initialises this class once, on first use, so initSdk runs a single time and finishes
   * before any caller receives INSTANCE.
   */
  public static class Holder {
    public static final QnuUploadService INSTANCE = new QnuUploadService();

    static {
      INSTANCE.initSdk();
    }

    public static QnuUploadService getInstance() { return INSTANCE; }
  }

  @NonNull
  public final QnuDataSource createDataSource(@NonNull final UploadRequest request, @Nullable final DownloadListener listener) {
      // A new data source is made for each upload, keyed by the request's data source key. Its
      // token is read from the request whenever the SDK asks for it.
      return new QnuDataSource(request.getDataSourceKey()) {
        @Override
        public byte[] getControlInfoData() {
            return new byte[1];
        }

        @Override
        public String getToken() {
            return request.getToken();
        }

        @Override
        public String getOpenId() {
            return "Android";
        }

        @Override
        public boolean processUploadPackageFinishRsp(final String path, byte[] response) {
          // Success reaches the listener through the EventBus. The method returns true only when a
          // listener was supplied.
          EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
              if (listener != null) {
                listener.onSuc(path);
              }
            }
          });

          return listener != null;
        }

        @Override
        public String getCgiCustomUrl(int phase) {
            // Custom endpoints apply only when the boolean upload_test_toggle in appconfig is set,
            // and otherwise the method returns null. Phase 0 selects the pre-upload endpoint and
            // any other phase the post-upload one.
            if (!SharedPrefUtil.getBoolean("appconfig", "upload_test_toggle", false)) {
                return null;
            }
            if (phase == 0) {
                return "http://test-upload.example/inloop-test/api/kg/qnu/server/preupload";
            }
            return "http://test-upload.example/inloop-test/api/kg/qnu/server/postupload";
        }
    };
  }

  @NonNull
  public final IUploadRequestCallback createUploadCallback(@NonNull final UploadRequest request, @Nullable final DownloadListener listener) {
      return new IUploadRequestCallback() {
          // Throttling state for progress. Each upload call builds a fresh callback, so this state
          // starts at zero for every upload.
          private long step = 0;
          long lastReported = 0;

          @Override //  IUploadRequestCallback
          public void onControlRsp(long taskId, long rsp) {
          }

          @Override //  IUploadRequestCallback
          public void onStateChanged(long taskId, int oldState) {
          }

          @Override //  IUploadRequestCallback
          public void onConnected(long taskId, String ip) {
          }

          @Override  //IUploadRequestCallback
          public void onFailed(long taskId, final int code, int module, final String msg, int detailCode, int extraCode, String extMsg, String extraInfo) {
            // Events from a stale task are dropped. Otherwise the failure code and message reach
            // the listener through the EventBus.
            if (isStale(taskId)) {
              return;
            }
            EventBus.getInstance().post(new EventBus.Task() {
              @Override
              public void call() {
                if (listener != null) {
                    listener.onFail(code, msg);
                }
              }
            });
          }

          @Override
          public void onCanceled(long taskId, int code, int subCode) {
              if (isStale(taskId)) {
                  return;
              }
              EventBus.getInstance().post(new EventBus.Task() {
                  @Override
                  public void call() {
                      if (listener != null) {
                          listener.onCancel();
                      }
                  }
              });
          }

          @Override
          public void onSucceed(long taskId, final long bytes) {
              if (isStale(taskId)) {
                  return;
              }

              // Completion is reported as a final progress event of bytes out of bytes.
              EventBus.getInstance().post(new EventBus.Task() {
                  @Override
                  public void call() {
                      if (listener != null) {
                          listener.onProgress(bytes, bytes);
                      }
                  }
              });
          }

          @Override
          public void onProgress(long taskId, final long progress, final long total) {
              if (isStale(taskId)) {
                  return;
              }
              // The step is fixed from the first event's total. With a total of 250000 the step is
              // 2500, so progress 1000 is skipped and 2600 is reported, after which progress must
              // reach 5100. A total under 100 gives step 0, which is recomputed each time and
              // applies no throttling.
              if (0 == this.step) {
                step = computeStep(total);
              }
              if (progress - lastReported < this.step) {
                return;
              }
              lastReported = progress;
              EventBus.getInstance().post(new EventBus.Task() {
                  @Override
                  public void call() {
                      if (listener != null) {
                          listener.onProgress(progress, total);
                      }
                  }
              });
          }

          // report progress in steps of one percent
          private long computeStep(long total) {
            return total / 100;
          }

          // callbacks for an older task of the same request are ignored
          private synchronized boolean isStale(long taskId) {
            // Uploading the same request again stores a new task id, so events still arriving from
            // the earlier task no longer match and are ignored.
            return request.getTaskId() != taskId;
          }
      };
  }

  @Override
  public long upload(@NonNull UploadRequest request, DownloadListener listener) {
      String path = request.getFilePath();
      // Path checks fail synchronously: the listener is called on the caller's thread with code
      // -1, and the method returns -1 without using the EventBus.
      if (TextUtils.isEmpty(path)) {
        if (listener != null) {
            listener.onFail(-1, "上传文件路径为空");
        }
        return -1;
      }
      try {
        File file = new File(path);
		    if(!file.exists()) {
          if (listener != null) {
            listener.onFail(-1, "要上传的文件不存在");
          }
          return -1;
        }       
      } catch (Exception e) {
          if (listener != null) {
            listener.onFail(-1, "无法获取要上传的文件");
          }
          return -1;
      }

      final IUploadRequestCallback callback = createUploadCallback(request, listener);
      long taskId;
      // isStale locks this same callback object. An event the SDK delivers before setTaskId
      // therefore waits until the new id is stored instead of being compared with the old one.
      synchronized (callback) {
        taskId = QnuUploadManager.getInstance().upload(
              request.getFilePath(), request.getKind(), request.getBizType(), request.getExtraParam(), request.getExtraInfo(), 
              createDataSource(request, listener),
              callback
        );

        request.setTaskId(taskId);
      }
      return taskId;
  }

  @Override
  public boolean isValidPath(String path) {
    return PathUtils.isSupportedPath(path) && PathUtils.isAccessiblePath(path);
  }

  @Override
  public int getPathType(String str) {
    return PathUtils.getPathType(str);
  }

  @Override
  public void cancel(long taskId) {
    QnuUploadManager.getInstance().cancel(taskId);
  }

  public static QnuUploadService getInstance() {
    return QnuUploadService.Holder.getInstance();
  }

  /**
   * Called from Holder's static block. It sets up the upload globals with the application context,
   * then the manager with the app id, the key and a log that discards everything.
   */
  public final void initSdk() {
      Global.init(AppHolder.getAppContext());
      QnuUploadManager.getInstance().init(APP_ID, APP_KEY, new NoOpUploadLog());
  }

}
