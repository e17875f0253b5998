/*
 * Publishes one chapter as a small state machine that is re-entered through processNextStep. First
 * the audio reaches the server, uploaded from the local file unless a URL already exists; then the
 * chapter goes to the album service; then success is reported. Each asynchronous callback advances
 * step, calls prepare and re-enters, and every pass rechecks the preconditions. Failures go
 * through fail and success through finish, and both report to the owning PublishManager found by
 * getManager. toArgs and fromArgs turn the chapter and the current step into sixteen strings and
 * back.
 */
package publish;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mironor.album.albummgr.data.pojo.LocalChapter;

import media.MediaUtils;
import app.album.ResultCallback;
import app.album.remote.AlbumServiceImpl;
import app.book.listener.BookListener;
import app.player.PlayerFacade;
import app.ui.FileUtils2;
import app.ui.PrivacyHelper;

import java.io.File;

import event.EventBus;

import task.BaseTask;
import upload.Md5Util2;
import upload.TaskTimestamp;

public class PublishTask extends BaseTask {

    public final PublishState state;
    /**
     * Step and error values share one int: fail writes its code into step, so afterwards step
     * matches no branch of processNextStep. stateError and stateNone are both -1.
     */
    public final int stateError = -1;
    public final int stateIdle = 0;
    public final int stateLocal = 1;
    public final int stateRemote = 2;
    public final int stateNone = -1;
    public final int errorNoAudio = 11;
    public final int errorNoAlbum = 12;
    public final int errorLinkLost = 13;
    public final int errorNoTitle = 14;
    public final int errorNotLogin = 3;
    public final int errorUpload = 4;
    public final int errorRequest = 5;

    /**
     * Null for a task made by the one-argument constructor until fromArgs runs. processNextStep,
     * toArgs and buildLocalChapter return early while it is null.
     */
    public ChapterInfo chapter;
    public final AlbumServiceImpl uploader;

    public PublishTask(String taskTag) {
        super(taskTag, true);
        finished = false;
        running = false;
        errorCode = 0;
        taskId = -1;
        state = new PublishState(this);
        step = stateNone;
        uploader = new AlbumServiceImpl();
    }

    public PublishTask(String taskId, @NonNull ChapterInfo chapterInfo) {
        super(taskId, false);
        finished = false;
        running = false;
        errorCode = 0;
        this.taskId = -1;
        chapter = chapterInfo;
        state = new PublishState(this);
        step = stateIdle;
        uploader = new AlbumServiceImpl();
    }

    /**
     * Joins the first ten characters of the title's base-36 MD5 with the current time in
     * milliseconds. With an empty title or no chapter, the tag is the millisecond digits alone.
     */
    @Override
    public String createTag() {
        String mf = "";
        String title = chapter == null ? "" : chapter.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mf = Md5Util2.md5Base36(title);
        }
        if (mf.length() > 10) {
            mf = mf.substring(0, 10);
        }
        return mf + System.currentTimeMillis();
    }

    /**
     * Reads the sixteen positions that toArgs writes: 9 is the step, 7 and 15 are the inherited
     * timestamps, and the format at 11 overwrites the one setLocalPath derives from position 3. A
     * non-numeric number entry throws NumberFormatException.
     */
    @Override
    public boolean fromArgs(@NonNull String[] args) {
        chapter = new ChapterInfo();
        chapter.setAlbumId(Long.parseLong(args[0]));
        chapter.setAlbumTitle(args[1]);
        chapter.setAlbumDesc(args[2]);
        chapter.setLocalPath(args[3]);
        chapter.setTitle(args[4]);
        chapter.setDesc(args[5]);
        chapter.setAudioUrl(args[6]);
        chapter.timeMillis = Long.parseLong(args[7]);
        chapter.setCoverUrl(args[8]);

        step = Integer.parseInt(args[9]);
        chapter.setMediaDuration(Long.parseLong(args[10]));
        chapter.setMediaFormat(args[11]);
        chapter.setMediaSize(Long.parseLong(args[12]));
        chapter.setAudioFileMd5(args[13]);
        chapter.setStartOffset(Long.parseLong(args[14]));
        chapter.nanoTime = Long.parseLong(args[15]);

        return true;
    }

    /**
     * Holds stateIdle, stateLocal or stateRemote while publishing, stateNone before fromArgs, or
     * the last error code after fail.
     */
    public int step;
    public boolean finished;
    public boolean running;
    public int errorCode;

    @Override
    @NonNull
    public PublishState getItem() {
        return state;
    }

    /**
     * Checks run in order. A missing chapter stores stateError and a logged-out user stores
     * errorNotLogin, both without fail, so the manager is not told and step stays as it was; a
     * missing album and the step checks go through fail. At stateIdle an existing audio URL passes
     * at once, skipping the local file checks. At stateLocal the audio URL and title are required.
     */
    public final boolean checkPreconditions() {
        if (null == chapter) {
            errorCode = stateError;
            return false;
        }
        if (!PlayerFacade.getInstance().isLoggedIn()) {
            errorCode = errorNotLogin;
            return false;
        }
        if (chapter.getAlbumId() <= 0) {
            fail(errorNoAlbum, "");
            return false;
        }
        if (step == stateIdle) {
            if (!TextUtils.isEmpty(chapter.getAudioUrl())) {
                return true;
            }
            String localPath = chapter.getLocalPath();
            if (TextUtils.isEmpty(localPath)) {
                fail(errorNoAudio, "");
                return false;
            }
            File localFile = new File(localPath);
            if (!localFile.exists()) {
                fail(errorNoAudio, "");
                return false;
            }
        } else if (step == stateLocal) {
            if (TextUtils.isEmpty(chapter.getAudioUrl())) {
                fail(errorLinkLost, "");
                return false;
            }
            if (TextUtils.isEmpty(chapter.getTitle())) {
                fail(errorNoTitle, "");
                return false;
            }
            if (chapter.getAlbumId() <= 0) {
                fail(errorNoAlbum, "");
                return false;
            }
        }
        return true;
    }

    @Override
    public void release() {
        super.release();
        cancelTask();
    }

    @Override
    public void run() {
        PrivacyHelper.assertTrue(!running);
        running = true;

        // The manager hears onTaskPaused before the steps start; processNextStep then runs on the
        // calling thread until it reaches an upload or service call.
        PublishManager manager = getManager();
        if (null != manager) {
            manager.onTaskPaused(this);
        }

        processNextStep();
    }

    /**
     * Clears running and finished, writes errorCode into both step and errorCode, then calls
     * onTaskResult. An empty msg becomes getName(), which reads the code just stored, so
     * fail(errorNoAudio, "") reports the missing-audio message.
     */
    public final void fail(int errorCode, String msg) {
        running = false;
        finished = false;
        step = errorCode;
        this.errorCode = errorCode;

        PublishManager manager = getManager();
        if (null == manager) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = getName();
        }
        manager.onTaskResult(this, msg);
    }

    public final void notifyProgress(int percent) {
        PublishManager manager = getManager();
        if (null == manager) {
            return;
        }
        manager.onTaskProgress(this, percent);
    }

    /**
     * Posts onChapterPublish with the album id and -1 to BookListener observers, marks the task
     * finished and hands url to onTaskSuccess; in processNextStep url is the stored coverUrl. The
     * observer reads the chapter field when it runs, not when it is posted.
     */
    public final void finish(@Nullable String url) {
        EventBus.getInstance().notifyObservers(BookListener.CLASS_PROVIDER, new EventBus.ObjectTask<BookListener>() {
            @Override
            public void call() {
                ChapterInfo ci = PublishTask.this.chapter;
                ob.onChapterPublish(ci.getAlbumId(), -1L);
            }
        });
        running = false;
        finished = true;

        PublishManager manager = getManager();
        if (null == manager) {
            return;
        }
        manager.onTaskSuccess(this, url);
    }

    public final void cancelTask() {
        // taskId holds the upload handle until it is -1, the value for none. It is reset to -1, so
        // a second cancel does nothing.
        if (taskId != -1) {
            PlayerFacade.getInstance().setPlayProgress(taskId);
            taskId = -1;
        }
    }

    /**
     * Returns the owner only when it is this package's PublishManager. Otherwise it releases the
     * task, which also runs cancelTask, and returns null, after which fail, finish, notifyProgress
     * and retry stop.
     */
    public final PublishManager getManager() {
        upload.PublishManager<?, ?> manager = getOwner();
        if (!(manager instanceof PublishManager)) {
            release();
            return null;
        }
        return (PublishManager) manager;
    }

    /**
     * Copies what the album service receives. Cover URL, local path and start offset stay out; the
     * offset goes to submitChapterAudio as its own argument.
     */
    @Nullable
    public final LocalChapter buildLocalChapter() {
        if (null == chapter) {
            return null;
        }
        LocalChapter rs = new LocalChapter();
        rs.audioUrl = chapter.getAudioUrl();
        rs.desc = chapter.getDesc();
        rs.title = chapter.getTitle();
        rs.albumId = chapter.getAlbumId();

        rs.mediaFormat = chapter.getMediaFormat();
        rs.mediaDuration = chapter.getMediaDuration();
        rs.mediaSize = chapter.getMediaSize();
        rs.audioFileMd5 = chapter.getAudioFileMd5();

        return rs;
    }

    public long taskId = -1;

    @Override
    public boolean retry() {
        PublishManager manager = getManager();
        if (null == manager) {
            return false;
        }
        manager.resumeTask(this);
        return true;
    }

    /**
     * Maps errorCode to the user message that fail uses; -1 and any code without its own entry
     * share the generic text.
     */
    @Override
    public String getName() {
        if (-1 == errorCode) {
            return "发布出错了";
        }
        if (errorNoAudio == errorCode) {
            return "发布失败，无法找到音频文件";
        }
        if (errorNoAlbum == errorCode) {
            return "发布失败，请选择要发布到的专辑";
        }
        if (errorLinkLost == errorCode) {
            return "发布失败，节目音频链接丢失";
        }
        if (errorNoTitle == errorCode) {
            return "发布失败，请设置节目标题";
        }
        if (errorNotLogin == errorCode) {
            return "发布失败，请登录";
        }
        if (errorUpload == errorCode) {
            return "传音频文件失败";
        }
        if (errorRequest == errorCode) {
            return "发布失败，请求服务失败";
        }
        return "发布出错了";
    }

    @Override
    public boolean isPending() {
        return finished;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    // Step 0 uploads the local audio file, step 1 submits the chapter, step 2 reports completion.
    public final void processNextStep() {
        // A pass returns quietly when there is no chapter, when the task is stopped or cancelled,
        // or when it has no owner. A failed precondition has already stored its error.
        if (null == chapter) {
            return;
        }
        if (stopped || cancelled) {
            return;
        }
        upload.PublishManager<?, ?> manager = getOwner();
        if (null == manager) {
            return;
        }
        if (!checkPreconditions()) {
            return;
        }
        // A zero duration is probed on each pass, from the remote URL if one is set and otherwise
        // from the local file. The MD5 is read from the local file only when it is missing and a
        // path exists.
        if (0 == chapter.getMediaDuration()) {
            long duration;
            if (!TextUtils.isEmpty(chapter.getAudioUrl())) {
                duration = MediaUtils.getDuration(chapter.getAudioUrl(), true);
            } else {
                duration = MediaUtils.getDuration(chapter.getLocalPath(), false);
            }
            chapter.setMediaDuration(duration);
        }
        if (TextUtils.isEmpty(chapter.getAudioFileMd5()) && !TextUtils.isEmpty(chapter.getLocalPath())) {
            chapter.setAudioFileMd5(PlayerFacade.getInstance().getFileMd5(chapter.getLocalPath()));
        }
        prepare();

        // An existing audio URL skips the upload: the step becomes stateLocal and the method
        // re-enters at once.
        if (step == stateIdle) {
            if (!TextUtils.isEmpty(chapter.getAudioUrl())) {
                step = stateLocal;
                prepare();
                processNextStep();
                return;
            }
            // The returned upload handle goes into taskId so cancelTask can act on it; the current
            // upload status for the path is passed along.
            taskId = PlayerFacade.getInstance().upload(chapter.getLocalPath(), 2,
                    PlayerFacade.getInstance().getUploadStatus(chapter.getLocalPath()), new PlayerFacade.UploadCallback() {
                        public int lastPercent = 0;

                        public boolean stop = false;

                        @Override
                        public void onFail(String info) {
                            stop = true;
                            fail(errorUpload, info);
                        }

                        @Override
                        public void onProgress(long progress, long total) {
                            if (stop) {
                                return;
                            }
                            // The first report stores total as the size if none is known. After
                            // that, only rising whole percentages go out: 512 of 2048 gives 25,
                            // and a later report at 25 or below is skipped.
                            if (0 == PublishTask.this.chapter.getMediaSize()) {
                                PublishTask.this.chapter.setMediaSize(total);
                            }
                            int percent = (int) (progress * 1.F / total * 100);
                            if (percent > lastPercent) {
                                lastPercent = percent;
                                notifyProgress(percent);
                            }
                        }

                        // Saves the server audio URL, moves to stateLocal and re-enters to submit
                        // the chapter; a null chapter ends the chain here.
                        @Override
                        public void onSuc(String audioUrl) {
                            stop = true;
                            ChapterInfo chapter = PublishTask.this.chapter;
                            if (null == chapter) {
                                return;
                            }
                            chapter.setAudioUrl(audioUrl);
                            step = stateLocal;
                            PublishTask.this.prepare();
                            processNextStep();
                        }
                    });
        } else if (step == stateLocal) {
            if (0 == chapter.getMediaSize()) {
                try {
                    chapter.setMediaSize(FileUtils2.getFileSize(chapter.getLocalPath()));
                } catch (Exception ignore) {}
            }
            LocalChapter localChapter = buildLocalChapter();
            if (null == localChapter) {
                fail(stateError, "");
                return;
            }
            // A positive start offset selects submitChapterAudio, otherwise publishChapterAudio.
            // Either success stores the returned string in coverUrl and moves to stateRemote,
            // whose pass calls finish with it. Either failure calls fail with errorRequest and the
            // service message.
            if (chapter.getStartOffset() > 0) {
                uploader.submitChapterAudio(localChapter, chapter.getStartOffset(), new ResultCallback<String>() {
                    @Override
                    public void onSuc(String rs) {
                        step = stateRemote;

                        if (null != PublishTask.this.chapter) {
                            PublishTask.this.chapter.setCoverUrl(rs);
                        }

                        PublishTask.this.prepare();
                        processNextStep();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        fail(errorRequest, msg);
                    }
                });
            } else {
                uploader.publishChapterAudio(localChapter, new ResultCallback<String>() {
                    @Override
                    public void onSuc(String rs) {
                        step = stateRemote;

                        if (null != PublishTask.this.chapter) {
                            PublishTask.this.chapter.setCoverUrl(rs);
                        }

                        PublishTask.this.prepare();
                        processNextStep();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        fail(errorRequest, msg);
                    }
                });
            }
        } else if (step == stateRemote) {
            finish(chapter.getCoverUrl());
        }
    }

    @Override
    @Nullable
    public TaskTimestamp getTimestamp() {
        return chapter;
    }

    /**
     * Writes fromArgs' sixteen positions in the same order, filling in the duration first as
     * processNextStep does; returns null when the task is finished or has no chapter. The MD5
     * entry is added without String.valueOf, so it may be null.
     */
    @Override
    @Nullable
    public String[] toArgs() {
        if (isFinished()) {
            return null;
        }
        ChapterInfo chapter = this.chapter;
        if (null == chapter) {
            return null;
        }
        if (0 == chapter.getMediaDuration()) {
            long duration;
            if (!TextUtils.isEmpty(chapter.getAudioUrl())) {
                duration = MediaUtils.getDuration(chapter.getAudioUrl(), true);
            } else {
                duration = MediaUtils.getDuration(chapter.getLocalPath(), false);
            }
            chapter.setMediaDuration(duration);
        }
        return new String[]{
                String.valueOf(chapter.getAlbumId()),
                String.valueOf(chapter.getAlbumTitle()),
                String.valueOf(chapter.getAlbumDesc()),
                String.valueOf(chapter.getLocalPath()),
                String.valueOf(chapter.getTitle()),
                String.valueOf(chapter.getDesc()),
                String.valueOf(chapter.getAudioUrl()),
                String.valueOf(chapter.timeMillis),
                String.valueOf(chapter.getCoverUrl()),
                String.valueOf(step),
                String.valueOf(chapter.getMediaDuration()),
                String.valueOf(chapter.getMediaFormat()),
                String.valueOf(chapter.getMediaSize()),
                chapter.getAudioFileMd5(),
                String.valueOf(chapter.getStartOffset()),
                String.valueOf(chapter.nanoTime),
        };
    }

    /**
     * True once errorCode is positive, whether it was set by fail or by the login check;
     * stateError (-1) and the initial 0 do not count.
     */
    @Override
    public boolean isReleasable() {
        return errorCode > 0;
    }

}
