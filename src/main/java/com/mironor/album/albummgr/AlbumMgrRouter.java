/*
 * Turns an album-management deep link into navigation to one of the album or chapter editing
 * screens. parse must run first: it stores the URI, the report context and the "page" query
 * parameter. route then reads those fields and picks a branch by page value. Each branch reads its
 * own query parameters, builds ids or a MyAlbum from them, and calls AlbumNavigator. Missing or
 * unparsable parameters make a branch open nothing. In those cases, and for an unknown page, route
 * still returns true.
 */
package com.mironor.album.albummgr;

import android.net.Uri;
import android.text.TextUtils;

import route.Route;

import com.mironor.album.albummgr.data.pojo.MyAlbum;
import com.mironor.album.albummgr.publishchapter.ChooseAudioFragment;

import report.ReportContext;

import scheme.SchemeRouter;

import app.album.AlbumNavigator;

import app.player.PlayerFacade;

import deeplink.DeepLinkRouter;

@Route(path = "/albummgr")
public class AlbumMgrRouter extends DeepLinkRouter {
    /**
     * Report context parsed from the URI in parse and handed to every AlbumNavigator call, so the
     * opened screen carries the same source info.
     */
    private ReportContext psrcInfo;
    /**
     * Selects the branch in route; a missing "page" parameter leaves it null, which matches no
     * branch.
     */
    private String page;
    @Override
    public void parse(Uri mUri) {
        this.originUri = mUri;
        this.psrcInfo = SchemeRouter.parseLibInfo(mUri);
        page = mUri.getQueryParameter("page");
    }

    @Override
    public boolean route() {
        if ("myAlbum".equals(page)) {
            AlbumNavigator.openMyAlbum(psrcInfo);
        } else if ("createChapter".equals(page)) {
            //本地单个音频路径参数
            String audioFilePath = originUri.getQueryParameter("audioPath");
            //专辑信息
            MyAlbum chapterAlbum = null;
            // The album parameters are best effort. A missing or non-numeric albumId (e.g.
            // albumId=abc) makes parseLong throw, and the catch sets chapterAlbum to null. The
            // publish screen then opens without a preset album instead of aborting.
            try {
                String albumId = originUri.getQueryParameter("albumId");
                String albumCover = originUri.getQueryParameter("albumCover");
                //专辑名称
                String albumName = originUri.getQueryParameter("albumName");

                chapterAlbum = new MyAlbum();
                chapterAlbum.albumId = Long.parseLong(albumId);
                chapterAlbum.albumName = albumName;
                chapterAlbum.cover = albumCover;
            } catch (Exception ignored){
                chapterAlbum = null;
            }

            // Without an audio path the user first picks a file in the chooser, and publishing
            // opens only from onAudioSelected. Cancelling opens nothing.
            if (audioFilePath == null || TextUtils.isEmpty(audioFilePath)) {
                // Copied into a final local so the anonymous listener can capture it.
                final MyAlbum finalChapterAlbum = chapterAlbum;
                AlbumNavigator.openChooseAudio(psrcInfo, new ChooseAudioFragment.AudioChooseListener() {
                    @Override
                    public void onAudioSelected(String audioFile) {
                        AlbumNavigator.openPublishChapter(psrcInfo, audioFile, finalChapterAlbum);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                // A path rejected by isAllowedFile ends routing without opening any screen.
                if (!PlayerFacade.getInstance().isAllowedFile(audioFilePath)) {
                    return true;
                }
                //有音频文件的情况
                AlbumNavigator.openPublishChapter(psrcInfo, audioFilePath, chapterAlbum);
            }

        } else if ("chapterDraft".equals(page)) {
            AlbumNavigator.openChapterDraft(psrcInfo);
        } else if ("modifyChapter".equals(page)) {
            try {
                String sChapterId = originUri.getQueryParameter("chapterId");
                // A missing chapterId returns at once; a non-numeric one is caught below. Both end
                // with nothing opened.
                if (sChapterId == null) {
                    return true;
                }
                long chapterId = Long.parseLong(sChapterId);
                AlbumNavigator.openModifyChapter(psrcInfo, chapterId);
            } catch (NumberFormatException e) {
                //ignore
            }
        } else if ("modifyAlbum".equals(page)) {
            try {
                String sAlbumId = originUri.getQueryParameter("albumId");
                if (sAlbumId == null) {
                    return true;
                }
                long albumId = Long.parseLong(sAlbumId);
                AlbumNavigator.openModifyAlbum(psrcInfo, albumId);
            } catch (NumberFormatException e) {
                //ignore
            }
        } else if ("modifyTaskAlbum".equals(page)) {
            try {
                String sAlbumId = originUri.getQueryParameter("albumId");
                String sTaskId = originUri.getQueryParameter("taskId");
                // The task variant needs both albumId and taskId; either missing stops routing.
                if (sAlbumId == null) {
                    return true;
                }
                if(sTaskId==null){
                    return true;
                }
                long albumId = Long.parseLong(sAlbumId);
                long taskId = Long.parseLong(sTaskId);
                AlbumNavigator.openModifyAlbum(psrcInfo, albumId,taskId);
            } catch (NumberFormatException e) {
                //ignore
            }
        } else if ("createTaskChapter".equals(page))//创建单集
        {
            //本地单个音频路径参数
            String audioFilePath = originUri.getQueryParameter("audioPath");
            //专辑信息
            MyAlbum taskAlbum = null;
            // Unlike createChapter, any parse failure here returns immediately. That includes a
            // missing taskId or albumId, because parseLong(null) throws. So a task chapter never
            // opens without both ids.
            long taskId=0;
            try {
                String albumId = originUri.getQueryParameter("albumId");
                String albumCover = originUri.getQueryParameter("albumCover");
                //专辑名称
                String albumName = originUri.getQueryParameter("albumName");

                String sTaskId = originUri.getQueryParameter("taskId");
                taskId=Long.parseLong(sTaskId);
                taskAlbum = new MyAlbum();
                taskAlbum.albumId = Long.parseLong(albumId);
                taskAlbum.albumName = albumName;
                taskAlbum.cover = albumCover;
            }catch (Exception e){
                return true;
            }

            // Same chooser-then-publish flow as createChapter, but it also passes the task id
            // captured below.
            if (audioFilePath == null || TextUtils.isEmpty(audioFilePath)) {
                final MyAlbum finalTaskAlbum = taskAlbum;
                final long finalTaskId = taskId;
                AlbumNavigator.openChooseAudio(psrcInfo,new ChooseAudioFragment.AudioChooseListener(){

                    @Override
                    public void onAudioSelected(String audioFile) {
                        AlbumNavigator.openPublishChapterForAlbum(psrcInfo, finalTaskId,audioFile, finalTaskAlbum);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else{
                if (!PlayerFacade.getInstance().isAllowedFile(audioFilePath)) {
                    return true;
                }
                //有音频文件的情况
                AlbumNavigator.openPublishChapterForAlbum(psrcInfo, taskId,audioFilePath, taskAlbum);
            }
        } else if ("modifyTaskChapter".equals(page)) {
            try {
                String sChapterId = originUri.getQueryParameter("chapterId");
                if (sChapterId == null) {
                    return true;
                }
                long chapterId = Long.parseLong(sChapterId);
                String sTaskId = originUri.getQueryParameter("taskId");
                // chapterId is parsed before taskId is checked, so a bad chapterId is caught first
                // and a missing taskId never reaches the navigator.
                if (sTaskId == null) {
                    return true;
                }
                long taskId = Long.parseLong(sTaskId);
                // This overload takes taskId first and chapterId second.
                AlbumNavigator.openModifyChapter(psrcInfo,taskId, chapterId);
            } catch (NumberFormatException e) {
                //ignore
            }
        }

        // Reached by every completed branch and by unknown page values.
        return true;
    }
}
