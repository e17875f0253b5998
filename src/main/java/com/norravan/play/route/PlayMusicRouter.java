package com.norravan.play.route;

import android.net.Uri;

import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;

import app.player.PlayerFacade;
import app.player.ReportIds;
import base.ChapterDataSource;
import deeplink.DeepLinkRouter;
import detail.AlbumDetailPresenter;
import http.HttpRequest;
import network.HttpClient;
import network.HttpClient2;
import route.Route;
import scheme.SchemeRouter;

import java.util.List;

/**
 * tmpodcast://open/music?openPlayPage=&startPos=&sortby=&albumId=&musicId= (SchemeUriBuilder.buildMusicUri):
 * plays chapter musicId of album albumId from startPos (ms), the album's chapters in sort order sortby being the
 * play list, and opens the play page when openPlayPage is 1.
 */
@Route(path = "/music")
public class PlayMusicRouter extends DeepLinkRouter {
    private boolean openPlayPage;
    private int startPos;
    private int sortBy;
    private long albumId;
    private long musicId;
    private BookBean book;
    private List<ChapterBean> chapters;

    @Override
    public void parse(Uri uri) {
        originUri = uri;
        // The router object is reused for every link, so values of an earlier link are cleared.
        albumId = 0;
        book = null;
        chapters = null;
        openPlayPage = "1".equals(uri.getQueryParameter("openPlayPage"));
        // A missing or non-numeric value leaves albumId at 0, and route() then rejects the link.
        try {
            startPos = Integer.parseInt(uri.getQueryParameter("startPos"));
            sortBy = Integer.parseInt(uri.getQueryParameter("sortby"));
            musicId = Long.parseLong(uri.getQueryParameter("musicId"));
            albumId = Long.parseLong(uri.getQueryParameter("albumId"));
        } catch (Exception e) {

        }
    }

    @Override
    public boolean hasBackgroundTask() {
        return true;
    }

    /** Fetches the album and its chapters; a failed request leaves them null, so route plays nothing. */
    @Override
    public void runInBackground() {
        if (albumId == 0) {
            return;
        }
        try {
            HttpClient client = HttpClient2.getInstance().getClient();
            BookBean album = new AlbumDetailPresenter(null).parse(
                    client.execute(HttpRequest.create(ReportIds.getAlbumUrl(albumId))).getBodyText()).getBookBean();
            chapters = new ChapterDataSource().parse(client.execute(HttpRequest.create(ReportIds.getChapterListUrl(
                    albumId, 1, album.mCount, sortBy, Integer.MAX_VALUE))).getBodyText()).getList();
            book = album;
        } catch (Exception e) {

        }
    }

    @Override
    public boolean route() {
        if (book == null || PlayerFacade.getInstance().playController == null) {
            return false;
        }
        for (int position = 0; position < chapters.size(); position++) {
            if (chapters.get(position).mRid == musicId) {
                if (openPlayPage) {
                    SchemeRouter.createRequest("tmpodcast://open/play?from=music").start();
                }
                PlayerFacade.getInstance().playController.getPlayController().play(book, chapters, position, startPos);
                return true;
            }
        }
        return false;
    }
}
