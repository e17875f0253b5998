/*
 * Handles /album deep links. parse reads the album id and the report context from the URI, and
 * route then opens the album detail tab fragment, or declines when no usable id was found.
 */
package com.mironor.album;

import android.net.Uri;
import android.text.TextUtils;

import route.Route;

import com.mironor.album.detail.tab.AlbumDetailTabFragment;

import navigation.AppNavigator;
import navigation.NavOptions;

import report.ChannelHelper;
import report.ReportContext;

import scheme.SchemeRouter;

import deeplink.DeepLinkRouter;

@Route(path = "/album")
public class AlbumRouter extends DeepLinkRouter {
    private long albumId;
    private ReportContext psrcInfo;

    @Override
    public void parse(Uri uri) {
        originUri = uri;
        // The router object is reused for every link, so the id of an earlier link is cleared.
        albumId = 0;
        psrcInfo = SchemeRouter.parseLibInfo(uri);
        // A missing parameter, a value such as "abc", or a number outside Long's range leaves
        // albumId at 0, which makes route return false.
        try {
            String s = uri.getQueryParameter("albumId");
            if (s != null)
                albumId = Long.parseLong(s);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean route() {
        if (albumId == 0) {
            return false;
        }
        // Falls back to a fixed channel context when the link carries no report info or has an
        // empty lib path.
        ReportContext reportContext = psrcInfo != null && !TextUtils.isEmpty(psrcInfo.getLibPath()) ? psrcInfo : ChannelHelper.create("test",0);
        AlbumDetailTabFragment fragment = AlbumDetailTabFragment.newInstance(albumId, reportContext);
        // Pushed with the back stack disabled, unlike MainActivity.openAlbum, which enables it.
        AppNavigator.getInstance().push(fragment, new NavOptions.NavOptionsBuilder().setAddToBackStack(false).build());
        return true;
    }
}
