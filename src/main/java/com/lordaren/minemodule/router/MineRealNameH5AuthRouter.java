/*
 * Deep-link handler for /mine/auth that opens a web verification page once camera permission is
 * available. parse stores four query parameters in fields, and route later uses them, so parse has
 * to run before route. With no permission it asks the current activity for it, and it shows a
 * toast if there is no activity or the user refuses.
 */
package com.lordaren.minemodule.router;

import android.Manifest;
import android.net.Uri;

import route.Route;

import deeplink.DeepLinkRouter;

import permission.PermissionHelper;
import permission.PermissionCallback;

import app.support.AppHolder;

import app.mine.cert.MineRouter;

import app.toast.ToastUtils;

@Route(path = "/mine/auth")
public class MineRealNameH5AuthRouter extends DeepLinkRouter {
    private String mUrl;
    private String callbackUrl;
    private String faceOrderNo;
    private String type;

    @Override
    public void parse(Uri uri) {
        // getQueryParameter returns null when a key is absent, so any of the four fields can be
        // null when passed on to openFragment.
        String url = uri.getQueryParameter("url");
        callbackUrl = uri.getQueryParameter("callbackUrl");
        faceOrderNo = uri.getQueryParameter("faceOrderNo");
        type = uri.getQueryParameter("type");
        mUrl = url;
    }

    @Override
    public boolean route() {
        checkPermission();
        return true;
    }

    private void checkPermission() {
        if (PermissionHelper.hasPermissions(AppHolder.getAppContext(), new String[]{Manifest.permission.CAMERA})) {
            jumpWeb(mUrl, callbackUrl, faceOrderNo, type);
        } else if (AppHolder.getCurrentActivity() == null) {
            ToastUtils.postTextToast("无法获取权限");
        } else {
            // Uses request code 1; the callback reads the fields rather than local copies, so it
            // uses whatever values they hold when permission is granted.
            PermissionHelper.requestPermissions(AppHolder.getCurrentActivity(), 1, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void onDenied(int i, String[] strArr, int[] iArr) {
                    ToastUtils.postTextToast("无法获取权限");
                }

                @Override
                public void onGranted(int i) {
                    jumpWeb(mUrl, callbackUrl, faceOrderNo, type);
                }
            });
        }
    }

    /**
     * Passes all four values straight through to MineRouter.openFragment, in the same order.
     */
    private void jumpWeb(String url, String callbackUrl, String faceOrderNo, String type) {
        MineRouter.openFragment(url, callbackUrl, faceOrderNo, type);
    }

}
