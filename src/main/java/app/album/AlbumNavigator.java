/*
 * Static entry points that build album and chapter fragments and push them onto the shared
 * AppNavigator stack. Most entries call ensureLoggedIn first; when the user is not logged in it
 * opens the login page and posts a toast instead of navigating. openChapterDraft, openChooseAudio,
 * openMyAlbum and openPublishSuccess skip that check. Album editing and publishing screens get the
 * library path from the ReportContext's channel, while chapter screens receive the ReportContext
 * itself.
 */
package app.album;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.PlayerFacade;
import app.toast.ToastUtils;
import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.mironor.album.albummgr.myalbum.MyAlbumFragment;
import com.mironor.album.albummgr.publishalbum.ModifyAlbumFragment;
import com.mironor.album.albummgr.publishalbum.PublishAlbumFragment;
import com.mironor.album.albummgr.publishchapter.ChapterDraftFragment;
import com.mironor.album.albummgr.publishchapter.ChooseAudioFragment;
import com.mironor.album.albummgr.publishchapter.ModifyChapterFragment;
import com.mironor.album.albummgr.publishchapter.PublishChapterFragment;
import com.mironor.album.albummgr.publishchapter.PublishChapterSucFrg;
import com.mironor.album.contract.AlbumContractFrg;

import navigation.AppNavigator;
import navigation.NavOptions;
import report.ChannelHelper;
import report.ReportContext;

public class AlbumNavigator {
    /**
     * Returns true when logged in. Otherwise it opens the login page, queues a toast through the
     * event bus and returns false, so each caller simply returns without pushing anything.
     */
    public static boolean ensureLoggedIn() {
        if (!PlayerFacade.getInstance().isLoggedIn()) {
            PlayerFacade.getInstance().openLoginPage();
            ToastUtils.postTextToast("");
            return false;
        }
        return true;
    }

    public static void openAlbumContract(long albumId, String contractId, int chapterCount) {
        if (!ensureLoggedIn()) {
            return;
        }
        // The album id, contract id and chapter count are handed to the contract screen unchanged.
        AlbumContractFrg contractFragment = AlbumContractFrg.newInstance(albumId, contractId, chapterCount);
        AppNavigator.getInstance().push(contractFragment);
    }

    public static void openChapterDraft(ReportContext contx) {
        // The draft screen is pushed with animation type 3 and is not added to the back stack.
        NavOptions.NavOptionsBuilder builder = new NavOptions.NavOptionsBuilder();
        builder.addToBackStack = false;
        builder.setAnimType(3);
        NavOptions popOptions = builder.build();
        AppNavigator.getInstance().push(ChapterDraftFragment.newInstance(contx), popOptions);
    }

    /**
     * There is no login check here. The listener is attached before the push, so it is already in
     * place when the picker reports a choice or a cancel.
     */
    public static void openChooseAudio(ReportContext pFromCntx, ChooseAudioFragment.AudioChooseListener listener) {
        ChooseAudioFragment chooseAudioFragment = ChooseAudioFragment.newInstance(pFromCntx);
        chooseAudioFragment.setCallback(listener);
        AppNavigator.getInstance().push(chooseAudioFragment);
    }

    /**
     * This overload opens by bookId alone. The three-argument overload below also passes a
     * channelId through newInstanceWithTarget.
     */
    public static void openModifyAlbum(ReportContext contx, long bookId) {
        if (!ensureLoggedIn()) {
            return;
        }
        ModifyAlbumFragment modifyAlbumFragment = ModifyAlbumFragment.newInstance(ChannelHelper.forContext(contx).getLibPath(), bookId);
        AppNavigator.getInstance().push(modifyAlbumFragment);
    }

    /**
     * This overload opens by chapter id alone. The overload below adds a channelId through
     * newInstanceWithChapter.
     */
    public static void openModifyChapter(ReportContext contx, long bookDetailId) {
        if (!ensureLoggedIn()) {
            return;
        }
        AppNavigator.getInstance().push(ModifyChapterFragment.newInstance(contx, bookDetailId));
    }

    /**
     * Same login gate and library-path lookup as the two-argument version, but the channelId is
     * passed on as well.
     */
    public static void openModifyAlbum(ReportContext pParams, long channelId, long bookId) {
        if (!ensureLoggedIn()) {
            return;
        }
        ModifyAlbumFragment modifyAlbumFragment = ModifyAlbumFragment.newInstanceWithTarget(ChannelHelper.forContext(pParams).getLibPath(), channelId, bookId);
        AppNavigator.getInstance().push(modifyAlbumFragment);
    }

    /**
     * Note the argument order: the factory takes the chapter id before channelId, which is the
     * reverse of this method's parameters.
     */
    public static void openModifyChapter(ReportContext pParams, long channelId, long bookDetailId) {
        if (!ensureLoggedIn()) {
            return;
        }
        AppNavigator.getInstance().push(ModifyChapterFragment.newInstanceWithChapter(pParams, bookDetailId, channelId));
    }

    /**
     * Opens the user's album list without requiring a login.
     */
    public static void openMyAlbum(ReportContext contx) {
        MyAlbumFragment myAlbumFragment = MyAlbumFragment.newInstance(contx);
        AppNavigator.getInstance().push(myAlbumFragment);
    }

    public static void openPublishAlbum(ReportContext contx) {
        if (!ensureLoggedIn()) {
            return;
        }
        // A new album starts only from the library path of the context's channel; no ids are
        // passed.
        PublishAlbumFragment publishAlbumFragment = PublishAlbumFragment.newInstance(ChannelHelper.forContext(contx).getLibPath());
        AppNavigator.getInstance().push(publishAlbumFragment);
    }

    /**
     * audioPath is required and myAlbum may be null; both are passed to the publish screen along
     * with the context.
     */
    public static void openPublishChapter(ReportContext contx, @NonNull String audioPath, @Nullable MyAlbum myAlbum) {
        if (!ensureLoggedIn()) {
            return;
        }
        PublishChapterFragment publishChapterFragment = PublishChapterFragment.newInstance(contx, audioPath, myAlbum);
        AppNavigator.getInstance().push(publishChapterFragment);
    }

    /**
     * Same as openPublishChapter, but the target album id is fixed through newInstanceWithId.
     */
    public static void openPublishChapterForAlbum(ReportContext contx, long albumId, @NonNull String audioUrl, @Nullable MyAlbum myAlbum) {
        if (!ensureLoggedIn()) {
            return;
        }
        PublishChapterFragment publishChapterFragment = PublishChapterFragment.newInstanceWithId(contx, audioUrl, myAlbum, albumId);
        AppNavigator.getInstance().push(publishChapterFragment);
    }

    /**
     * Opens the publish screen through newDraftInstance, with only the context and the audio URL.
     */
    public static void openPublishChapterNamed(ReportContext contx, @NonNull String audioUrl) {
        if (!ensureLoggedIn()) {
            return;
        }
        PublishChapterFragment publishChapterFragment = PublishChapterFragment.newDraftInstance(contx, audioUrl);
        AppNavigator.getInstance().push(publishChapterFragment);
    }

    /**
     * No login check here, and audioPath may be null.
     */
    public static void openPublishSuccess(ReportContext contx, @Nullable String audioPath) {
        AppNavigator.getInstance().push(PublishChapterSucFrg.newInstance(contx, audioPath));
    }
}
