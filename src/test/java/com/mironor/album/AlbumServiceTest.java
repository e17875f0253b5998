/*
 * Calls AlbumServiceImpl, the paged chapter loader and ContractManager directly, with no screens,
 * and checks what the backend returns. The service is built with 2, and the album test expects
 * three albums to come back as two, then one. Every asynchronous call goes through call, which
 * waits on the main looper for either callback. call turns onFail into a thrown AssertionError, so
 * fails can check for an expected error.
 */
package com.mironor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mironor.album.albummgr.data.pojo.LocalAlbum;
import com.mironor.album.albummgr.data.pojo.LocalChapter;
import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.mironor.album.albummgr.data.pojo.MyAlbumSection;
import com.mironor.album.contract.ContractManager;
import com.norravan.mod.bean.ChapterBean;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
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
import app.player.ReportIds;
import app.support.AppHolder;
import backend.BackendServer;
import base.ChapterDataSource;
import listdata.ListResult;
import loader.DataLoader;
import loader.LoadCallback;
import loader.PageLoader;

/** The album jobs through the album API the screens use, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumServiceTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own service.
     */
    private final AlbumServiceImpl api = new AlbumServiceImpl(2);

    @Before
    public void setUp() throws Exception {
        AppHolder.init(RuntimeEnvironment.getApplication());
        BackendServer.get().start(0);
        BackendServer.get().reset();
    }

    @Test
    public void albumsAreCreatedPagedEditedAndDeleted() throws Exception {
        for (String name : new String[]{"A", "B", "C"}) {
            createAlbum(name);
        }
        // First page: total counts all three albums, while the list holds two.
        MyAlbumSection first = call(cb -> api.loadSections("", cb));
        assertEquals(3, first.total);
        assertEquals(2, first.dataList.size());
        // refreshSections returns the one remaining album here.
        MyAlbumSection next = call(cb -> api.refreshSections("", cb));
        assertEquals(1, next.dataList.size());
        MyAlbum album = next.dataList.get(0);
        album.albumName = "A2";
        // The explicit type argument fixes T for calls whose result is only awaited.
        this.<String>call(cb -> api.updateAlbum(album, cb));
        assertEquals("A2", this.<MyAlbum>call(cb -> api.getAlbum(album.albumId, cb)).albumName);
        this.<String>call(cb -> api.deleteAlbum(album.albumId, cb));
        assertEquals(2, this.<MyAlbumSection>call(cb -> api.loadSections("", cb)).total);
        // Getting a deleted album must end in onFail.
        assertTrue(this.<MyAlbum>fails(cb -> api.getAlbum(album.albumId, cb)));
    }

    @Test
    public void chaptersArePublishedPagedRenamedAndDeleted() throws Exception {
        long albumId = createAlbum("Book");
        for (int i = 1; i <= 3; i++) {
            LocalChapter chapter = new LocalChapter();
            chapter.albumId = albumId;
            chapter.title = "Ch" + i;
            chapter.audioUrl = "https://cos.example/a" + i + ".mp3";
            this.<String>call(cb -> api.publishChapterAudio(chapter, cb));
        }
        // Starts at page 1 with size 2. getUrl asks for the album's chapter list, passing 3 and
        // Integer.MAX_VALUE as they stand.
        PageLoader pages = new PageLoader(1, 2) {
            @Override
            public String getUrl(int pageNum, int pageSize) {
                return ReportIds.getChapterListUrl(albumId, pageNum, pageSize, 3, Integer.MAX_VALUE);
            }
        };
        ListResult<List<ChapterBean>> page1 = load(pages);
        // Chapters come newest first, so page one starts with Ch3 and page two with Ch1. The
        // counts recorded by load drive these hasMore answers.
        assertEquals("Ch3", page1.getList().get(0).mName);
        assertTrue(pages.hasMore());
        ListResult<List<ChapterBean>> page2 = load(pages);
        assertEquals("Ch1", page2.getList().get(0).mName);
        assertFalse(pages.hasMore());

        // mRid is the id the rename, get and delete calls use.
        long id = page2.getList().get(0).mRid;
        LocalChapter rename = new LocalChapter();
        rename.title = "First";
        // addChapter with an existing id and a chapter holding only a title renames that chapter.
        this.<String>call(cb -> api.addChapter(id, rename, cb));
        assertEquals("First", this.<ChapterBean>call(cb -> api.getChapter(id, cb)).mName);
        this.<String>call(cb -> api.deleteChapter(id, "重复", cb));
        assertTrue(this.<ChapterBean>fails(cb -> api.getChapter(id, cb)));
        // After the delete, the album's trackCount must show two chapters.
        assertEquals(2, this.<MyAlbum>call(cb -> api.getAlbum(albumId, cb)).trackCount);
    }

    @Test
    public void contractPdfIsSavedFromBase64AndFromItsAddress() throws Exception {
        // Both download modes, 1 and 0, must save a file starting with the %PDF header.
        for (int mode : new int[]{1, 0}) {
            AtomicReference<String> path = new AtomicReference<>();
            // A null path becomes an empty string so the wait still ends. Reading that path then
            // fails.
            new ContractManager().downloadContract("C9", mode, (p, code) -> path.set(p == null ? "" : p));
            await(() -> path.get() != null);
            assertTrue(new String(Files.readAllBytes(new File(path.get()).toPath())).startsWith("%PDF"));
        }
    }

    private long createAlbum(String name) throws Exception {
        LocalAlbum album = new LocalAlbum();
        album.name = name;
        album.desc = "about " + name;
        String body = call(cb -> api.saveLocalAlbum(album, cb));
        return new JSONObject(body).getJSONObject("data").getLong("albumId");
    }

    /**
     * Loads one page through DataLoader and parses it with ChapterDataSource. Before handing the
     * result out, it records on the PageLoader how many chapters came back.
     */
    private ListResult<List<ChapterBean>> load(PageLoader pages) throws Exception {
        AtomicReference<ListResult<List<ChapterBean>>> got = new AtomicReference<>();
        new DataLoader<ListResult<List<ChapterBean>>>().load(pages.getUrl(), pages.getParams(), new LoadCallback<ListResult<List<ChapterBean>>>() {
            @Override
            public ListResult<List<ChapterBean>> parseResponse(String response) throws Exception {
                return new ChapterDataSource().parse(response);
            }

            @Override
            public void onSuccess(ListResult<List<ChapterBean>> data) {
                pages.setLoadedCount(data.getList().size());
                got.set(data);
            }

            // Errors are ignored, so a failed load ends in await's timeout assertion.
            @Override
            public void onError(int errorCode) {
            }
        });
        await(() -> got.get() != null);
        return got.get();
    }

    private interface Call<T> {
        void run(ResultCallback<T> cb);
    }

    /**
     * A null success is stored as an empty string so the non-null wait still ends. onFail stores
     * an AssertionError, which is thrown here after the wait.
     */
    private <T> T call(Call<T> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        call.run(new ResultCallback<T>() {
            @Override
            public void onSuc(T success) {
                result.set(success == null ? "" : success);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                result.set(new AssertionError(errCode + " " + errMsg));
            }
        });
        await(() -> result.get() != null);
        if (result.get() instanceof AssertionError) {
            throw (AssertionError) result.get();
        }
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /**
     * Any AssertionError counts as a failure, including one from a wait that timed out.
     */
    private <T> boolean fails(Call<T> call) throws Exception {
        try {
            call(call);
            return false;
        } catch (AssertionError e) {
            return true;
        }
    }

    private interface Check {
        boolean done();
    }

    /**
     * Sleeps first, then drains the looper, for up to 300 rounds of about 10 ms, and asserts the
     * check at the end.
     */
    private static void await(Check check) throws InterruptedException {
        for (int i = 0; i < 300 && !check.done(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(check.done());
    }
}
