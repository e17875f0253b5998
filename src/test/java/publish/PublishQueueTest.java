/*
 * Round-trips a publish draft through PublishManager's storage. One manager saves a ChapterInfo as
 * a task, and a second, created afterwards, reads it back with the same tag and fields. A third
 * sees nothing once it is removed. Saving is reported through a callback, so waitFor sleeps and
 * pumps the main looper until it fires.
 */
package publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.support.AppHolder;

/** A saved draft is written to the user's task dir and comes back when the queue starts again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishQueueTest {

    @Before
    public void setUp() {
        // The managers reach the task dir through the shared app context, so it is set before any
        // of them starts.
        AppHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void draftSurvivesARestartAndRemovingItDeletesIt() throws Exception {
        PublishManager first = new PublishManager(null);
        first.init();
        ChapterInfo draft = new ChapterInfo();
        draft.setAlbumId(7);
        draft.setAlbumTitle("My album");
        draft.setTitle("Chapter one");
        // A two-line description checks that newlines survive storage.
        draft.setDesc("line one\nline two");
        draft.setLocalPath("/sdcard/one.mp3");
        PublishState state = first.getOrCreateTask(draft);
        assertNotNull(state);
        AtomicBoolean saved = new AtomicBoolean();
        state.setCallback(new PublishState.Callback2() {
            @Override
            public void onSuccess() {
                saved.set(true);
            }

            @Override
            public void onFail(String error) {
            }
        });
        waitFor(saved);

        // A new manager reading storage stands in for the app starting again.
        PublishManager restarted = new PublishManager(null);
        restarted.init();
        List<PublishState> drafts = restarted.getAllTasks();
        assertEquals(1, drafts.size());
        ChapterInfo back = drafts.get(0).copyInfo();
        assertEquals(state.getTaskTag(), drafts.get(0).getTaskTag());
        assertEquals("Chapter one", back.getTitle());
        assertEquals("line one\nline two", back.getDesc());
        assertEquals(7, back.getAlbumId());
        // No format was set on the draft, so "mp3" comes from the extension of /sdcard/one.mp3.
        assertEquals("mp3", back.getMediaFormat());

        restarted.removeTasksByTag(state.getTaskTag());
        // Removal reports nothing here, so a fixed 200 ms pause lets it finish before the third
        // manager reads storage.
        Thread.sleep(200);
        PublishManager again = new PublishManager(null);
        again.init();
        assertTrue(again.getAllTasks().isEmpty());
    }

    private static void waitFor(AtomicBoolean flag) throws InterruptedException {
        // At most 300 rounds of 10 ms, about 3 s, then the assert fails the test on timeout.
        for (int i = 0; i < 300 && !flag.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(flag.get());
    }
}
