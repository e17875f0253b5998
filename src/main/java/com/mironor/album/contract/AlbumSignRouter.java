/*
 * Deep-link router for the "/albumSign" path. parse reads the contractId, albumId and action query
 * parameters into fields, and route then opens the album contract page. route opens the page only
 * when albumId is non-zero and contractId is non-empty.
 */
package com.mironor.album.contract;

import android.net.Uri;
import android.text.TextUtils;

import app.album.AlbumNavigator;
import route.Route;

import deeplink.DeepLinkRouter;

import report.ChannelHelper;
import report.ReportContext;

import scheme.SchemeRouter;

/**
 * 内部路由，合同
 */
@Route(path = "/albumSign")
public class AlbumSignRouter extends DeepLinkRouter {

    private long albumId;
    private String contractId;
    private int actionType;
    private ReportContext psrcInfo;

    @Override
    public void parse(Uri uri) {
        originUri = uri;
        // The router object is reused for every link, so values of an earlier link are cleared.
        albumId = 0;
        actionType = AlbumContractFrg.MODE_VIEW;
        psrcInfo = SchemeRouter.parseLibInfo(uri);
        // contractId is assigned before any parsing, so it is always overwritten. If albumId is
        // not numeric, parseLong throws, albumId stays 0 and route returns false. If only action
        // is bad, for example albumId=12&action=x, the page still opens in view mode.
        try {
            contractId = uri.getQueryParameter("contractId");
            String aId = uri.getQueryParameter("albumId");
            String aAction = uri.getQueryParameter("action");
            if (aId != null && aId.length() != 0) {
                albumId = Long.parseLong(aId);
            }
            if (aAction != null && aAction.length() != 0) {
                // The action value becomes the page mode, so action=1 opens MODE_SIGN.
                actionType = Integer.parseInt(aAction);
            } else {
                actionType = AlbumContractFrg.MODE_VIEW;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean route() {
        // Returning false means the page is not opened for this link.
        if (albumId == 0 || TextUtils.isEmpty(contractId)) {
            return false;
        }
        ChannelHelper.create("test", 0);
        AlbumNavigator.openAlbumContract(albumId, contractId, actionType);
        return true;
    }
}
