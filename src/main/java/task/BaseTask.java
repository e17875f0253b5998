package task;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import thread.ThreadUtils;
import upload.BasePublishTask;
import upload.PublishManager;

/**
 * An upload task that keeps its state in a file named by its tag under the user's task dir, so
 * the queue survives restarts: prepare() saves toArgs() there (off the calling thread), a task
 * restored with setFilePath() reads fromArgs() back and tells its manager.
 */
public abstract class BaseTask extends BasePublishTask {
    private String tag;
    private String baseDir;
    private final boolean restoring;
    public boolean stopped;

    public BaseTask(String tag, boolean restoring) {
        this.tag = tag;
        this.restoring = restoring;
    }

    /** A tag for a task created without one. */
    public abstract String createTag();

    /** Restores the fields written by toArgs(); false when the data does not fit. */
    public abstract boolean fromArgs(@NonNull String[] args);

    /** The fields to save, or null when nothing is to be kept. */
    @Nullable
    public abstract String[] toArgs();

    @Override
    public String getTag() {
        if (TextUtils.isEmpty(tag)) {
            tag = createTag();
        }
        return tag;
    }

    @Nullable
    public PublishManager<?, ?> getOwner() {
        return manager != null ? manager.get() : null;
    }

    @Override
    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    @Nullable
    private File dataFile() {
        return baseDir == null ? null : new File(baseDir, getTag());
    }

    /** Restores a task from its saved file; the file name is the task's tag. */
    @Override
    public void setFilePath(String filePath) {
        File file = new File(filePath);
        tag = file.getName();
        if (file.getParent() != null) {
            baseDir = file.getParent() + File.separator;
        }
        boolean ok = false;
        if (restoring) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                String[] args = new String[in.readInt()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = in.readBoolean() ? in.readUTF() : null;
                }
                ok = fromArgs(args);
            } catch (Exception e) {
                ok = false;
            }
        }
        PublishManager<?, ?> owner = getOwner();
        if (owner != null) {
            if (ok) {
                owner.onRestored(this);
            } else {
                file.delete();
                owner.onRestoreFailed(this);
            }
        }
    }

    /** Saves the current state; the manager hears of the result. */
    @Override
    public void prepare() {
        final String[] args = toArgs();
        ThreadUtils.execute(() -> save(args));
    }

    private synchronized void save(String[] args) {
        File file = dataFile();
        PublishManager<?, ?> owner = getOwner();
        if (file == null || cancelled) {
            return;
        }
        if (args == null) {
            file.delete();
            return;
        }
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(args.length);
            for (String arg : args) {
                out.writeBoolean(arg != null);
                if (arg != null) {
                    out.writeUTF(arg);
                }
            }
        } catch (Exception e) {
            if (owner != null) {
                owner.onSaveFailed(this, String.valueOf(e.getMessage()));
            }
            return;
        }
        if (owner != null) {
            owner.onTaskFailedNotify(this);
        }
    }

    /** Back in the running queue: runs again from its saved step. */
    @Override
    public void markPending() {
        stopped = false;
        released = false;
    }

    @Override
    public void release() {
        super.release();
        stopped = true;
    }

    /** Removed from the queue: its saved file goes too. */
    @Override
    public void cancel() {
        super.cancel();
        stopped = true;
        deleteData();
    }

    /** Published: nothing to keep. */
    @Override
    public boolean discard() {
        deleteData();
        return true;
    }

    private void deleteData() {
        final File file = dataFile();
        if (file != null) {
            ThreadUtils.execute(() -> {
                synchronized (BaseTask.this) {
                    file.delete();
                }
            });
        }
    }
}
