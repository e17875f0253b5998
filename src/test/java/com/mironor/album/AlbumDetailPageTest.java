/*
 * Seeds an album with three chapters through AlbumServiceImpl, opens it by scheme link, and waits
 * until its header and first-tab chapter list are filled. It then deletes the album from the page
 * menu. Every wait goes through waitFor, which drains the main looper between probes because
 * service callbacks and page updates land there. A probe returns the object it found or null, so a
 * wait also hands back the fragment it waited for.
 */
package com.mironor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mironor.album.detail.program.ProgramFragment;
import com.mironor.album.detail.tab.AlbumDetailTabFragment;
import com.norravan.mod.receiver.network.NetworkStateUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.album.ResultCallback;
import app.album.remote.AlbumServiceImpl;
import app.support.AppHolder;
import backend.BackendServer;
import com.mironor.album.albummgr.data.pojo.LocalAlbum;
import com.mironor.album.albummgr.data.pojo.LocalChapter;
import imageimpl.ImageLoaderImpl;
import navigation.AppNavigator;
import navigation.NavigatorHost;
import scheme.SchemeRouter;

/** An /album link opens the album page with its header and first-tab chapters; its menu deletes the album. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumDetailPageTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        ImageLoaderImpl.getInstance().init(app);
        NetworkStateUtil.refreshNetworkState(app);
        BackendServer.get().start(0);
        // reset follows start, so albums from earlier tests can't spoil the empty albums table
        // checked at the end.
        BackendServer.get().reset();
        FragmentActivity activity = NavigatorHost.start();
        AppHolder.setCurrentActivity(activity);
    }

    @Test
    public void albumLinkShowsTheAlbumAndItsChapters() throws Exception {
        AlbumServiceImpl api = new AlbumServiceImpl();
        LocalAlbum album = new LocalAlbum();
        album.name = "Night stories";
        album.desc = "Short stories";
        // saveLocalAlbum answers with JSON whose data.albumId is the new album's id. The chapters
        // below are attached to that id.
        long albumId = new JSONObject(await(cb -> api.saveLocalAlbum(album, cb))).getJSONObject("data").getLong("albumId");
        for (int i = 1; i <= 3; i++) {
            LocalChapter chapter = new LocalChapter();
            chapter.albumId = albumId;
            chapter.title = "Story " + i;
            chapter.audioUrl = "https://cos.example/s" + i + ".mp3";
            // Each chapter is awaited before the next, so all three exist before the page loads.
            await(cb -> api.publishChapterAudio(chapter, cb));
        }

        SchemeRouter.createRequest("tmpodcast://open/album?albumId=" + albumId).start();
        // The page counts as ready only when it is the top fragment, has a view, and its title
        // shows the album name, meaning the album data has been bound.
        AlbumDetailTabFragment page = (AlbumDetailTabFragment) waitFor(() -> {
            Fragment top = AppNavigator.getInstance().getTopFragment();
            return top instanceof AlbumDetailTabFragment && top.getView() != null
                    && "Night stories".equals(((TextView) top.getView().findViewById(R.id.tv_title)).getText().toString())
                    ? top : null;
        });
        // The chapter list is a child fragment of the tab page. It counts as loaded only once its
        // data holds all three chapters.
        ProgramFragment list = (ProgramFragment) waitFor(() -> {
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof ProgramFragment && ((ProgramFragment) child).getData() != null
                        && ((ProgramFragment) child).getData().size() == 3) {
                    return child;
                }
            }
            return null;
        });
        assertEquals(3, list.getData().size());

        // The album menu's delete removes the album on the server and closes its page.
        page.getView().findViewById(R.id.album_menu).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView items = menu.findViewById(R.id.album_dialog_rv);
        // The dialog's list is measured and laid out by hand at 480 by 800 so its rows exist as
        // children to search.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 800);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView title = items.getChildAt(i).findViewById(R.id.title);
            // Rows are matched by their title text, not by position, and only the matching row is
            // clicked.
            if ("删除专辑".contentEquals(title.getText())) {
                items.getChildAt(i).performClick();
            }
        }
        // Boolean.TRUE just marks done, since waitFor treats only null as not yet.
        waitFor(() -> AppNavigator.getInstance().getTopFragment() != page ? Boolean.TRUE : null);
        // The delete must have reached the server and left the albums table empty.
        assertTrue(BackendServer.get().table("albums").list().isEmpty());
    }

    /**
     * Lets await take a lambda that starts a service call with the callback it is given.
     */
    private interface Call {
        void run(ResultCallback<String> cb);
    }

    /**
     * A failure is stored as text starting with fail, so it ends the wait too, and the assertion
     * then rejects it. On success it returns the raw response body.
     */
    private static String await(Call call) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        call.run(new ResultCallback<String>() {
            @Override
            public void onSuc(String success) {
                result.set(success);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                result.set("fail " + errMsg);
            }
        });
        Object value = waitFor(result::get);
        assertTrue(!String.valueOf(value).startsWith("fail"));
        return (String) value;
    }

    private interface Probe {
        Object get();
    }

    /**
     * Runs up to 500 rounds of draining the main looper, probing and sleeping 10 ms, about five
     * seconds, before failing with timed out. The probe runs right after each drain, so an answer
     * already queued is found in the first round.
     */
    private static Object waitFor(Probe probe) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
