/*
 * Uploads a 200 KB file by two paths, the tools module's COS upload and the QNU upload service,
 * and then fetches the stored bytes from the resulting URL to compare them with what was written.
 * One listener implements both the download listener and the third-party callback, so either path
 * reports into the same result, error and lastProgress fields. setUp starts the backend and writes
 * the file; await polls without asserting, so each test's own asserts report a timeout as a
 * missing result.
 */
package cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.support.AppHolder;
import app.upload.FileUploadTask;
import app.upload.QnuUploadService;
import backend.BackendServer;
import http.HttpRequest;
import network.HttpClient2;
import modules.ModuleManager;
import service.ServiceLocator;
import thirdparty.ThirdPartyModule;
import transfer.DownloadTask;
import transfer.PathUtils;

/** Uploads through the tools module: COS with a server credential, and the QNU upload service; the stored bytes are served back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTest {
    /**
     * 204,800 bytes; filling with (byte) i repeats a 256-byte pattern, so index 256 holds 0 again,
     * which makes reordered or truncated data show up in the array compare.
     */
    final byte[] bytes = new byte[200 * 1024];
    File file;
    String result;
    String error;
    long lastProgress;

    /**
     * Combining both interfaces lets one anonymous object be passed to each upload API.
     */
    interface Listener extends DownloadTask.DownloadListener, ThirdPartyModule.DownloadCallback {
    }

    final Listener listener = new Listener() {
        @Override
        public void onProgress(long currentSize, long totalSize) {
            lastProgress = currentSize;
        }

        @Override
        public void onSuc(String path) {
            result = path;
        }

        @Override
        public void onFail(int code, String msg) {
            error = code + " " + msg;
        }

        @Override
        public void onCancel() {
            error = "cancel";
        }
    };

    @Before
    public void setUp() throws Exception {
        BackendServer.get().start(0);
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        file = new File(app.getCacheDir(), "voice.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of about 10 ms each, idling the main looper so that callbacks posted to
        // it are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    byte[] served(String url) {
        return HttpClient2.getInstance().getClient().execute(HttpRequest.create(url)).getData();
    }

    @Test
    public void cosUploadStoresTheFileWhereTheServerServesIt() throws Exception {
        ModuleManager.init(RuntimeEnvironment.getApplication(), null);
        ThirdPartyModule tools = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
        // The call returns a task id that CosUploadMgr tracks while the upload runs.
        long id = tools.download(file.getPath(), 2, PathUtils.TYPE_AUDIO, 42, "ticket-42", listener);
        assertTrue(CosUploadMgr.getInstance().hasTask(id));
        await(() -> result != null || error != null);
        assertNull(error);
        // The returned URL must carry the COS prefix and the audio type with id 42 in its path, so
        // the id passed above ends up in the storage path.
        assertTrue(result, result.startsWith("https://cos.example/cos/") && result.contains("/audio/42/"));
        // The last progress callback reports the whole file, 204,800 bytes.
        assertEquals(bytes.length, lastProgress);
        assertArrayEquals(bytes, served(result));
    }

    @Test
    public void cosUploadWithoutLoginFailsWithTheServerMessage() throws Exception {
        CosUploadMgr.getInstance().submitUpload(file.getPath(), 2, 43, "", listener);
        await(() -> result != null || error != null);
        // Without a login the server refuses the credential, and onFail receives its 401 code and
        // message, joined here by a space.
        assertEquals("401 获取COS上传凭证失败：未登录", error);
    }

    @Test
    public void qnuUploadServiceStoresTheFile() throws Exception {
        FileUploadTask request = new FileUploadTask(file.getPath(), 4100, 42, "ticket-42");
        QnuUploadService.getInstance().upload(request, listener);
        // The task id is set by the upload call itself, before any callback arrives.
        assertTrue(request.getTaskId() > 0);
        await(() -> result != null || error != null);
        assertNull(error);
        assertArrayEquals(bytes, served(result));
    }

    @Test
    public void qnuUploadWithoutTokenFailsWithTheServerMessage() throws Exception {
        QnuUploadService.getInstance().upload(new FileUploadTask(file.getPath(), 4100, 42, ""), listener);
        await(() -> result != null || error != null);
        // The server rejects the token, and its 401 code and message come through onFail
        // unchanged.
        assertEquals("401 上传凭证无效", error);
    }
}
