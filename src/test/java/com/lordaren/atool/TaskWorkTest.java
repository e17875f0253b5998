/*
 * Robolectric tests that drive the task module end to end against the in-process BackendServer.
 * They cover claiming through TaskDescLoader and the detail page's bottom button, the audition
 * upload and sample-download wizard, the management page's finish request and material downloads,
 * and giving a task up into the history. setUp starts TaskPages before each test, and tearDown
 * clears and then releases the account session. The helpers turn asynchronous callbacks and UI
 * state into values by polling TaskPages.waitFor with suppliers that return null until the awaited
 * state holds. Backend tables such as taskRecords and taskTries are read or seeded directly to
 * check what the app sent and to feed the pages.
 */
package com.lordaren.atool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordaren.atool.task.detail.desc.TaskDescLoader;
import com.lordaren.atool.task.detail.desc.TaskDetailFragment;
import com.lordaren.atool.task.detail.desc.TaskDetailContract;
import com.lordaren.atool.task.detail.desc.content.WaitSelectListFragment;
import com.lordaren.atool.task.detail.mgrpage.TaskMgrFragment;
import com.lordaren.atool.task.mine.MyHistoryTaskChildFragment;
import com.lordaren.atool.task.mine.MyTaskFragment;
import com.lordaren.atool.task.mine.data.MyTaskPojo;
import com.lordaren.atool.task.mine.tryrecord.TryRecordAudioFragment;
import com.lordaren.atool.task.mine.tryrecord.TryRecordAudioStep1Fragment;
import com.lordaren.atool.task.mine.tryrecord.TryRecordAudioStep2Fragment;
import com.lordaren.atool.task.mine.tryrecord.TryRecordAudioStep3Fragment;
import com.mironor.album.albummgr.publishchapter.ChooseAudioFragment;
import com.lordaren.atool.task.taskmaterial.TaskCalendarContentFragment;
import com.lordaren.atool.task.taskmaterial.TaskMaterialContract;
import com.lordaren.atool.task.taskmaterial.TaskMaterialPresenter;
import com.lordaren.atool.task.taskmaterial.model.HistMaterialInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.task.TaskJsonParser;
import backend.BackendServer;
import bean.TaskBean;
import fileutils.FileHashUtils;
import navigation.AppNavigator;
import scheme.SchemeRouter;

/** Task work on the backend: claim and its limit, audition sample and list, management and materials, giving up into the history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskWorkTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one begins from TaskPages' starting state.
        TaskPages.start();
    }

    @After
    public void tearDown() {
        // The session is cleared first and then released, so a login made by one test does not
        // carry into the next; this also runs for tests that never log in.
        com.norravan.account.AccountMgr.getInstance().clearSession();
        com.norravan.account.AccountMgr.getInstance().releaseSession();
    }

    /** Claims the task (album and contract created); the claim's album id and contract id, or null when refused. */
    private static String[] claim(long taskId) throws InterruptedException {
        // A TaskBean carrying only taskId is all that checkContract is given here.
        TaskBean task = new TaskBean();
        task.taskId = taskId;
        // The callback may answer on another thread, so the AtomicReference carries its result to
        // the polling wait on result::get.
        AtomicReference<String[]> result = new AtomicReference<>();
        new TaskDescLoader().checkContract(task, new TaskDetailContract.ProcessCallback() {
            @Override
            public void onProcessResult(long albumId, String contractId) {
                // The album id is stringified so both values fit one array: index 0 holds the
                // album id and index 1 holds the contract id.
                result.set(new String[]{String.valueOf(albumId), contractId});
            }

            @Override
            public void onProcessCancel() {
                // A refusal stores an empty array instead of leaving null, so the wait on
                // result::get also ends when the claim is cancelled.
                result.set(new String[0]);
            }

            // Completion carries no data and is ignored; the outcome comes through one of the two
            // calls above.
            @Override
            public void onProcessDone() {
            }
        });
        // The empty refusal array becomes null for callers; callers that index the result, such as
        // claim(1)[1], assume an accepted claim.
        String[] r = (String[]) TaskPages.waitFor(result::get);
        return r.length == 0 ? null : r;
    }

    private static TaskBean detail(long taskId) throws Exception {
        // Reads the detail straight from the backend through the app's HTTP client, bypassing the
        // UI, and parses the body's data object with the app's own parser.
        String body = new String(fetch("https://mp.studio.example/api/v1/bookstore/task/detail?taskId=" + taskId), StandardCharsets.UTF_8);
        return TaskJsonParser.parseTaskBean(new org.json.JSONObject(body).getJSONObject("data"));
    }

    private static byte[] fetch(String url) throws Exception {
        // A synchronous request whose raw body is returned without checking the status, so an
        // error body only fails later when the JSON is parsed.
        net.jalvovia.HttpResponse r = network.HttpClient2.getInstance().getClient().execute(http.HttpRequest.create(url));
        return r.getData();
    }

    /** Opens a newbie book's detail page, taps its bottom button and waits for the dialog that says the given text. */
    private static android.app.Dialog tapAndSee(long taskId, int text) throws InterruptedException {
        // Opens the detail page through the scheme router, the way a deep link would.
        SchemeRouter.createRequest("tmpodcast://open/task/detail?taskType=0&tabIndex=0&taskId=" + taskId).start();
        // Takes the top fragment only when it is a TaskDetailFragment for this very taskId,
        // because a detail page from an earlier tap may still be on top.
        TaskDetailFragment detail = (TaskDetailFragment) TaskPages.waitFor(() -> AppNavigator.getInstance().getTopFragment() instanceof TaskDetailFragment
                && ((TaskDetailFragment) AppNavigator.getInstance().getTopFragment()).taskId == taskId ? AppNavigator.getInstance().getTopFragment() : null);
        // The bottom button's action depends on the loaded detail, so the click waits until
        // taskDetail is set.
        TaskPages.waitFor(() -> detail.taskDetail);
        detail.bottomButton.performClick();
        // The expected text is resolved from resources, so the match follows whatever value the
        // string currently has.
        String desc = RuntimeEnvironment.getApplication().getString(text);
        return (android.app.Dialog) TaskPages.waitFor(() -> {
            // Robolectric keeps every dialog ever shown, including those from earlier taps, so a
            // match must be a ConfirmDialog that is still showing with exactly this description.
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d instanceof app.dialog.ConfirmDialog && d.isShowing() && ((app.dialog.ConfirmDialog) d).descView.getText().toString().equals(desc)) {
                    return d;
                }
            }
            return null;
        });
    }

    @Test
    public void claimingCreatesTheTaskAlbumAndContractUntilTheLimit() throws Exception {
        TaskPages.login();
        // The first claim of task 1 must yield a contract id equal to the album id prefixed with
        // C; for example, album 7 gives C7.
        String[] first = claim(1);
        assertEquals("C" + first[0], first[1]);
        // After the claim, the backend's detail for task 1 reports taskUserStatus 100.
        assertEquals(100, detail(1).taskUserStatus);
        // Claiming the same task again returns the same contract id and adds no second record (see
        // the record count below).
        assertEquals(first[1], claim(1)[1]);
        // Task 2 is claimed as well, so the tap on task 4 below is the last one accepted before
        // task 5.
        claim(2);

        // A newbie book is claimed with one tap (album and contract created, the sign dialog); one past the limit is refused.
        tapAndSee(4, com.lordaren.atool.task.R.string.task_receive_task_tips);
        // With the certification state unknown the tap first fetches it behind the loading dialog, which the refusal takes down.
        com.norravan.account.AccountMgr.getInstance().userAccount.setRetry(new app.model2.RetryState());
        // The limit dialog is matched by its exceed-task-number text.
        android.app.Dialog limit = tapAndSee(5, com.lordaren.atool.task.R.string.task_exceed_task_num);
        // The limit notice has a single button: back leaves it up.
        limit.onBackPressed();
        assertTrue(limit.isShowing());
        // Every dialog whose class is exactly android.app.Dialog must be closed by now, while
        // subclasses such as the ConfirmDialog limit notice may stay up.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue(d.getClass() != android.app.Dialog.class || !d.isShowing());
        }
        // There are three records: task 1 once despite two claims, then task 2, then task 4 at
        // index 2; the refused task 5 left none.
        assertEquals(4, BackendServer.get().table("taskRecords").list().get(2).get("taskId").getAsLong());
        assertEquals(3, BackendServer.get().table("taskRecords").list().size());
    }

    @Test
    public void aStatusOrClaimRequestLostInTheNetworkTakesTheLoadingDialogDown() throws Exception {
        TaskPages.login();
        SchemeRouter.createRequest("tmpodcast://open/task/detail?taskType=0&tabIndex=0&taskId=4").start();
        TaskDetailFragment detail = TaskPages.top(TaskDetailFragment.class);
        TaskPages.waitFor(() -> detail.taskDetail);
        // The certification state is not known yet, so the tap fetches it behind the loading dialog.
        com.norravan.account.AccountMgr.getInstance().userAccount.setRetry(new app.model2.RetryState());
        // The URL is kept before the server stops and set as the backend URL property, so requests
        // still target that address and fail at the network level.
        String url = BackendServer.get().baseUrl();
        BackendServer.get().stop();
        System.setProperty(config.ServerConfig.BACKEND_URL, url);
        try {
            // The loading dialog must open during the click itself, so the latest dialog read
            // right afterwards is the one checked.
            detail.bottomButton.performClick();
            android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Waits until the failed status request has taken the loading dialog down.
            TaskPages.waitFor(() -> loading.isShowing() ? null : true);
            // With no server, claim answers through onProcessResult with album id 0 rather than
            // cancelling, so claim returns an array instead of null.
            assertEquals("0", claim(1)[0]);
        } finally {
            // Runs even when an assertion fails, so the tests that follow have a running backend
            // again.
            BackendServer.get().start(0);
        }
    }

    /** Picks the file in the audio chooser on top, as its own pick does: the close that follows is no cancel. */
    private static void pick(File audio) throws InterruptedException {
        // The chooser must already be the top fragment; the file path is handed to its callback
        // directly instead of being chosen from its list.
        ChooseAudioFragment chooser = TaskPages.top(ChooseAudioFragment.class);
        chooser.cancelOnDestroy = false;
        chooser.callback.onAudioSelected(audio.getPath());
    }

    @Test
    public void anAuditionUploadTappedAgainAfterAFailureShowsUploadingWhileItIsRetried() throws Exception {
        // Three bytes of content are enough, since nobody is logged in and the upload never gets
        // through.
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "try.mp3");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        // The step is built with a null task and pushed by hand, without a login.
        TryRecordAudioStep2Fragment step2 = TryRecordAudioStep2Fragment.createWithTask(null, 2);
        AppNavigator.getInstance().push(step2);
        // actionButton exists only once the view is bound, so the first click waits for it.
        TaskPages.waitFor(() -> step2.actionButton);
        step2.actionButton.performClick();
        pick(audio);
        // Nobody is logged in, so the upload is refused.
        TaskPages.waitFor(() -> step2.uploadState == 5 ? true : null);
        // A second tap after the failure starts the upload again, and the label is read at once
        // while that retry is still running.
        step2.actionButton.performClick();
        assertEquals("正在上传...", step2.actionButton.getText().toString());
        // Lets this retry end in state 5 as well before the last step is pushed.
        TaskPages.waitFor(() -> step2.uploadState == 5 ? true : null);

        // The last step's replace button retries too; a tap while that retry runs starts no second upload.
        TryRecordAudioStep3Fragment step3 = TryRecordAudioStep3Fragment.newInstance(null, 2, 1, "");
        AppNavigator.getInstance().push(step3);
        // The replace button is found through the view, and the wait covers the moment before
        // step3's view has been created.
        View replace = (View) TaskPages.waitFor(() -> step3.getView() == null ? null : step3.getView().findViewById(com.lordaren.atool.task.R.id.tv_next));
        replace.performClick();
        pick(audio);
        // The loading dialog shown for the retry is taken right after the pick and then awaited
        // until it closes.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TaskPages.waitFor(() -> loading.isShowing() ? null : true);
        replace.performClick();
        replace.performClick();
        // Even after two more taps, step3 must still be the top fragment, with no chooser or other
        // page pushed over it.
        assertTrue(AppNavigator.getInstance().getTopFragment() == step3);
    }

    @Test
    public void detailButtonOpensTheAuditionWizardWhichDownloadsTheSampleWithItsMd5AndAuditionsAreListed() throws Exception {
        TaskPages.login();
        // Storage permissions are granted up front, before the sample download starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // taskType 1 opens the detail whose bottom button leads into the audition wizard.
        SchemeRouter.createRequest("tmpodcast://open/task/detail?taskId=2&taskType=1&tabIndex=0").start();
        TaskDetailFragment detail = TaskPages.top(TaskDetailFragment.class);
        TaskBean task = (TaskBean) TaskPages.waitFor(() -> detail.taskDetail);
        detail.bottomButton.performClick();
        TryRecordAudioFragment wizard = TaskPages.top(TryRecordAudioFragment.class);
        // Step 1 is a child of the wizard's own fragment manager, so it is searched for there and
        // taken only once its view exists.
        TryRecordAudioStep1Fragment step1 = (TryRecordAudioStep1Fragment) TaskPages.waitFor(() -> {
            for (Fragment f : wizard.getChildFragmentManager().getFragments()) {
                if (f instanceof TryRecordAudioStep1Fragment && f.getView() != null) {
                    return f;
                }
            }
            return null;
        });
        // downloadState is reset to 0 so that onOkClicked starts a download, and the state is then
        // polled until it reads 3.
        step1.downloadState = 0;
        step1.onOkClicked();
        TaskPages.waitFor(() -> step1.downloadState == 3 ? true : null);
        // The downloaded file must hash to the tryAudioFileMd5 carried by the task detail.
        assertEquals(task.tryAudioFileMd5, FileHashUtils.getMd5(new File(step1.localPath)));
        // Once downloaded, the sample opens in a player, handed over as a content uri.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Activities started so far are drained first, so the next one read is the player opened
        // by this second OK on the downloaded sample.
        step1.onOkClicked();
        assertEquals("content", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());

        // An audition row for task 2 is inserted directly into the backend table that the waiting
        // list reads.
        JsonObject audition = new JsonObject();
        audition.addProperty("taskId", 2);
        audition.addProperty("userName", "主播甲");
        audition.addProperty("tryAudio", "https://mp.studio.example/a.mp3");
        audition.addProperty("duration", 30);
        BackendServer.get().table("taskTries").insert(audition);
        WaitSelectListFragment list = WaitSelectListFragment.newInstance(2);
        AppNavigator.getInstance().push(list);
        // Waits for the adapter to exist and to hold exactly one row, the seeded audition.
        TaskPages.waitFor(() -> list.adapter != null && list.adapter.getData().size() == 1 ? true : null);
        assertEquals("主播甲", list.adapter.getData().get(0).userName);
    }

    @Test
    public void managementShowsTheClaimedAlbumAndMaterialPartsMergeIntoOneText() throws Exception {
        // album[0], the album id string returned by claim, is passed to the management page.
        String[] album = claim(1);
        TaskMgrFragment page = TaskMgrFragment.newInstance(1, 1, Long.parseLong(album[0]));
        AppNavigator.getInstance().push(page);
        // The album name is read only once the header is inflated; before that the TextView is not
        // yet in the page's view.
        TaskPages.waitFor(() -> page.headerInflated && "长夜书：悬疑长篇演播".equals(
                ((TextView) page.getView().findViewById(com.lordaren.atool.task.R.id.task_mgr_album_name_tv)).getText().toString()) ? true : null);
        // 申请完结 sends the request; the menu then reads 完结审核中.
        assertEquals("申请完结", finishItem(page).getText().toString());
        ((View) finishItem(page).getParent()).performClick();
        // Each opening of the menu reloads the task beside the request, and a reload read before the request
        // may land after its answer: the menu is opened again until it reads 完结审核中.
        TaskPages.waitFor(() -> BackendServer.get().table("taskRecords").list().get(0).get("finishStatus").getAsInt() == 0 ? true : null);
        // The menu is reopened up to 100 times, 10 ms apart (about one second), before the label
        // must read the pending state.
        String label = finishItem(page).getText().toString();
        for (int i = 0; i < 100 && !"完结审核中".equals(label); i++) {
            Thread.sleep(10);
            label = finishItem(page).getText().toString();
        }
        assertEquals("完结审核中", label);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // merged receives both outcomes of a download, either a file path or "error <id>", so one
        // reference can be awaited for either.
        AtomicReference<List<HistMaterialInfo.DataDTO.ListDTO>> items = new AtomicReference<>();
        AtomicReference<String> merged = new AtomicReference<>();
        TaskMaterialContract.TaskMaterialView view = new TaskMaterialContract.TaskMaterialView() {
            @Override
            public void showMaterials(List<HistMaterialInfo.DataDTO.ListDTO> list) {
                items.set(list);
            }

            @Override
            public void showEmpty() {
            }

            @Override
            public void updateProgress(int id, int progress) {
            }

            @Override
            public void onDownloadError(int id) {
                merged.set("error " + id);
            }

            @Override
            public void onNoMore() {
            }

            @Override
            public void onDownloadFinished(int id, String path) {
                merged.set(path);
            }
        };
        // The presenter holds its view weakly, as a page would be held by its fragment.
        TaskMaterialPresenter presenter = new TaskMaterialPresenter(view, "长夜书");
        // Loads the first material page, whose items arrive through showMaterials.
        presenter.loadMaterials(1, 1, 10);
        TaskPages.waitFor(items::get);
        // A folder name that climbs out with ../ is refused, and the error for id 7 is read
        // without waiting, so it has to be reported during the call.
        presenter.downloadMaterial(items.get().get(0), "../../outside", 7);
        assertEquals("error 7", merged.getAndSet(null));
        // The same material, downloaded into a plain folder, has its parts merged into one text
        // file inside that folder.
        presenter.downloadMaterial(items.get().get(0), "长夜书", 0);
        String path = (String) TaskPages.waitFor(merged::get);
        assertTrue(path, path.endsWith("长夜书/长夜书：悬疑长篇演播-1.txt"));
        // Each part is written as its file name in brackets, a space and then its text, in list
        // order, so 1-1-0.txt comes before 1-1-1.txt.
        assertEquals("[1-1-0.txt] 第1-1-0部分正文\n[1-1-1.txt] 第1-1-1部分正文\n",
                new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        // Two downloads run at once and the first one fails: the second still finishes.
        java.util.concurrent.CountDownLatch failNow = new java.util.concurrent.CountDownLatch(1);
        // Each new route blocks on its own latch, so the test decides when the failing download
        // and the late download get their answers.
        java.util.concurrent.CountDownLatch sendNow = new java.util.concurrent.CountDownLatch(1);
        String files = "/api/v1/product/task/materialFile/";
        BackendServer.get().route("GET", files + "fail.txt", req -> {
            failNow.await();
            throw new IllegalStateException("lost");
        });
        BackendServer.get().route("GET", files + "late.txt", req -> {
            sendNow.await();
            return BackendServer.raw(200, "text/plain", "late\n".getBytes(StandardCharsets.UTF_8));
        });
        // The base URL comes from the first real file by dropping its name, so both new routes sit
        // under the same material file path.
        String base = items.get().get(0).getFiles().get(0).getUrl().replace("1-1-0.txt", "");
        // merged is cleared so that the waits below see only these two downloads.
        merged.set(null);
        presenter.downloadMaterial(material("甲", base + "fail.txt"), "长夜书", 8);
        presenter.downloadMaterial(material("乙", base + "late.txt"), "长夜书", 9);
        // The failure is released first and must surface as error 8 while the second download is
        // still blocked.
        failNow.countDown();
        assertEquals("error 8", TaskPages.waitFor(merged::get));
        sendNow.countDown();
        // Waits past the error 8 value until the second download's path replaces it.
        path = (String) TaskPages.waitFor(() -> "error 8".equals(merged.get()) ? null : merged.get());
        // The single-file material is saved under its own name inside the folder.
        assertTrue(path, path.endsWith("长夜书/乙.txt"));

        // A material page that arrives after its page has gone is dropped.
        TaskMaterialPresenter gone = new TaskMaterialPresenter(view, "长夜书");
        // Clearing the weak reference makes the presenter behave as if its page were already gone
        // when the answer comes back.
        gone.viewRef.clear();
        gone.loadMaterials(1, 1, 10);
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The loading dialog still has to close, even though the answer itself is dropped.
        TaskPages.waitFor(() -> loading.isShowing() ? null : true);
        // Keeps the shared view strongly reachable up to here, because the presenters hold it only
        // weakly.
        java.lang.ref.Reference.reachabilityFence(view);
        // A chapter page lost in the network reaches the page as no result, which shows the empty tip.
        AtomicReference<Object> chapters = new AtomicReference<>("none");
        // dispatchResult is handed a fresh HttpResponse with no data, and the consumer must then
        // receive null in place of the initial "none".
        com.lordaren.atool.task.detail.mgrpage.content.ChapterListPresenter.dispatchResult(chapters::set, new net.jalvovia.HttpResponse());
        assertEquals(null, chapters.get());

        JsonObject chapter = new JsonObject();
        chapter.addProperty("albumId", Long.parseLong(album[0]));
        chapter.addProperty("trackName", "第一集");
        chapter.addProperty("mediaUrl", "https://mp.studio.example/1.mp3");
        // A track is published for the claimed album, so the calendar below has one entry to show.
        network.HttpClient2.getInstance().getClient().execute(http.HttpRequest.post(
                "https://mp.studio.example/api/v1/fmac/track/publish", null, chapter.toString().getBytes(StandardCharsets.UTF_8)));
        TaskCalendarContentFragment calendar = TaskCalendarContentFragment.newInstance("1", 1);
        AppNavigator.getInstance().push(calendar);
        TaskPages.waitFor(() -> calendar.adapter != null && calendar.adapter.getData().size() == 1 ? true : null);
        assertEquals(java.util.Collections.singletonList(1), calendar.adapter.getData().get(0).getContent());
    }

    private static HistMaterialInfo.DataDTO.ListDTO material(String name, String url) {
        // Gson builds a one-file material from a JSON text; name and url are pasted in unescaped,
        // so they must not contain quotes or backslashes.
        return app.json.GsonProvider.getGson().fromJson("{\"name\":\"" + name + "\",\"files\":[{\"url\":\"" + url + "\"}]}",
                HistMaterialInfo.DataDTO.ListDTO.class);
    }

    /** The "apply for finish" entry of the management page's more menu, opened anew. */
    private static TextView finishItem(TaskMgrFragment page) throws InterruptedException {
        // The menu is opened anew on every call, so the label read reflects the latest reload.
        page.showMoreMenu();
        RecyclerView menu = page.moreDialog.findViewById(com.example.basemodule.R.id.album_dialog_rv);
        // Waits until the menu list has at least two rows and returns the title view of the second
        // row.
        return (TextView) TaskPages.waitFor(() -> menu.getChildCount() > 1 ? menu.getChildAt(1).findViewById(com.example.basemodule.R.id.title) : null);
    }

    @Test
    public void givingUpMovesTheTaskIntoTheHistory() throws Exception {
        String[] album = claim(3);
        TaskMgrFragment page = TaskMgrFragment.newInstance(1, 3, Long.parseLong(album[0]));
        AppNavigator.getInstance().push(page);
        MyTaskFragment current = MyTaskFragment.newInstance(null);
        AppNavigator.getInstance().push(current);
        // My-task list must show exactly one row, the claimed task 3, before its status text is
        // read.
        TextView status = (TextView) TaskPages.waitFor(() -> current.recyclerView != null && current.recyclerView.getChildCount() == 1
                ? current.recyclerView.getChildAt(0).findViewById(com.lordaren.atool.task.R.id.task_status) : null);
        assertEquals("待签约", status.getText().toString());

        // requestGiveUp works on the loaded taskBean, so it waits until that is set.
        TaskPages.waitFor(() -> page.taskBean != null ? true : null);
        page.requestGiveUp();
        // The give-up has taken effect once the reloaded taskBean reports taskStatus 9001.
        TaskPages.waitFor(() -> page.taskBean != null && page.taskBean.taskStatus == 9001 ? true : null);

        // The history child is created with -100, and the given-up task's row is expected to carry
        // status -100 as well.
        MyHistoryTaskChildFragment history = MyHistoryTaskChildFragment.newInstance(null, -100);
        AppNavigator.getInstance().push(history);
        TaskPages.waitFor(() -> history.getTaskAdapter() != null && history.getTaskAdapter().getData().size() == 1 ? true : null);
        MyTaskPojo row = history.getTaskAdapter().getData().get(0);
        assertEquals(3, row.taskId);
        // A given-up task shows in the history list with the same status value the history child
        // was created with.
        assertEquals(-100, row.status);
    }
}
