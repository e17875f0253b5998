/*
 * Static entry points that build task fragments and push them onto the shared AppNavigator. Each
 * call creates a new fragment, and only openMyTask checks any state first.
 */
package task.mine.launcher;

import androidx.annotation.Nullable;

import navigation.AppNavigator;
import report.ReportContext;
import app.task.PlaybackController;

import com.lordaren.atool.task.mine.MyHistoryTaskFragment;
import com.lordaren.atool.task.mine.MyTaskFragment;
import com.lordaren.atool.task.mine.tryrecord.TryRecordAudioFragment;

public class TaskFragmentLauncher {

    public static void openMyTask(ReportContext channel) {
        // When no task is active, no fragment is opened; a task refresh starts instead and the
        // caller gets no further signal.
        if (!PlaybackController.getInstance().isTaskActive()) {
            PlaybackController.getInstance().refreshTask();
            return;
        }
        MyTaskFragment fragment = MyTaskFragment.newInstance(channel);
        AppNavigator.getInstance().push(fragment);
    }

    public static void openTryRecord(ReportContext channel, long songId, long taskId, String songPath) {
        TryRecordAudioFragment fragment = TryRecordAudioFragment.createWithResult(channel, songId, taskId, songPath);
        AppNavigator.getInstance().push(fragment);
    }

    /**
     * 打开录音界面
     */
    public static void openTryRecordWithExtra(ReportContext channel, long taskId, String songName,
                                              String singerName, @Nullable String audioPath, long duration) {
        // Duration and audio path are set after creation but before the push, so they are in place
        // when the fragment is shown. A null audio path is passed on as is.
        TryRecordAudioFragment fragment = TryRecordAudioFragment.createWithTask(channel, songName, singerName, taskId);
        fragment.setDuration(duration);
        fragment.setTryAudioPath(audioPath);
        AppNavigator.getInstance().push(fragment);
    }

    public static void openMyHistory(ReportContext channel) {
        MyHistoryTaskFragment fragment = MyHistoryTaskFragment.newInstance(channel);
        AppNavigator.getInstance().push(fragment);
    }

}
