/*
 * Holds the per-upload state that CosUploadMgr and the SDK callbacks share across threads.
 * tryStart lets exactly one outcome win, the attempt counter marks callbacks from a replaced SDK
 * task as stale, and lastProgress keeps progress reports strictly increasing.
 */
package cos;

import com.tencent.cos.xml.transfer.COSXMLUploadTask;

import transfer.DownloadTask;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class UploadTask {
    public final long id;
    public final String bizId;
    public final String filePath;
    public final int bizType;
    public final long expiry;
    public final String tag;
    public final DownloadTask.DownloadListener listener;
    /**
     * Set once by tryStart, when success, failure or cancel is claimed.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final AtomicInteger attempts = new AtomicInteger(0);
    /**
     * Starts at -1 so that a first report of 0 percent passes.
     */
    public final AtomicLong lastProgress = new AtomicLong(-1L);
    public volatile COSXMLUploadTask uploadTask;
    public volatile String objectKey;

    public UploadTask(long id, String bizId, String filePath, int bizType,
                      long expiry, String tag, DownloadTask.DownloadListener listener) {
        this.id = id;
        this.bizId = bizId;
        this.filePath = filePath;
        this.bizType = bizType;
        this.expiry = expiry;
        this.tag = tag;
        this.listener = listener;
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public boolean isStarted() {
        return started.get();
    }

    public boolean isAttempt(int value) {
        return attempts.get() == value;
    }

    public int nextAttempt() {
        return attempts.incrementAndGet();
    }

    public void cancel() {
        cancelled.set(true);
    }

    public boolean tryStart() {
        return started.compareAndSet(false, true);
    }

    /**
     * Retries the compare-and-set until it succeeds; with lastProgress 25, an input of 25 returns
     * false and 30 stores 30.
     */
    public boolean advanceProgress(long progress) {
        long previous;
        do {
            previous = lastProgress.get();
            if (progress <= previous) {
                return false;
            }
        } while (!lastProgress.compareAndSet(previous, progress));
        return true;
    }
}
