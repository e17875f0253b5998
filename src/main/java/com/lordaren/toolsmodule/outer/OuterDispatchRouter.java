/*
 * Deep-link handler for "/platform" links that opens an album in another app. parse reads
 * platformType, albumId and albumName from the query string, asks the ThirdPartyModule service for
 * a package name and scheme template for that type, and fills in the template. route then uses
 * those fields: it needs a foreground activity and a scheme, checks that the target package is
 * installed, and fires an ACTION_VIEW intent. parse must therefore run before route, because route
 * only reads the fields it sets.
 */
package com.lordaren.toolsmodule.outer;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import route.Route;

import service.ServiceLocator;

import deeplink.DeepLinkRouter;

import app.support.AppHolder;
import app.toast.ToastUtils;
import thirdparty.ThirdPartyApi;
import thirdparty.ThirdPartyModule;

@Route(path = "/platform")
public class OuterDispatchRouter extends DeepLinkRouter {
    // 定义跳转的类型，将这些值放在type字段对应的值当中
    private static final String TYPE_QQ = "QQ";
    private static final String TYPE_SYRINOR = "SyriNor";
    private static final String TYPE_KW = "";
    private static final String TYPE_CT = "";
    private static final String TYPE_KG = "";
    private static final String TYPE_LR = "";

    private String targetPackageName;
    private String targetScheme;
    private String tip;

    private String makeScheme(String originalScheme, String albumId, String albumName) {
        if (originalScheme == null) {
            return null;
        }
        if (albumId == null) {
            return null;
        }
        String result = originalScheme.replace("${albumId}", albumId);
        if (albumName != null) {
            result = result.replace("${albumName}", albumName);
        }
        return result;
    }

    @Override
    public void parse(Uri uri) {
        // The router object is reused for every link, so values of an earlier link are cleared.
        targetPackageName = null;
        targetScheme = null;
        try {
            String type = uri.getQueryParameter("platformType");
            String albumId = uri.getQueryParameter("albumId");
            // Without both values, targetScheme stays null, so route shows a toast and returns
            // false.
            if (albumId == null || type == null) {
                return;
            }

            String albumName = uri.getQueryParameter("albumName");
            ThirdPartyModule thirdParty = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
            // When the service is not registered, both targets stay null.
            if (thirdParty != null) {
                ThirdPartyApi apiProvider = thirdParty.getApiProvider();
                // Matched by hash code first, then by equals
                switch (type.hashCode()) {
                    // "QQ".hashCode() is 81*31+81 = 2592, so this branch handles TYPE_QQ.
                    case 2592:
                        if (type.equals(TYPE_QQ)) {
                            targetPackageName = apiProvider.getAppId();
                            targetScheme = makeScheme(apiProvider.getErrorMessage(), albumId, albumName);
                        }
                        break;
                    case 2396:
                        if (type.equals("")) {
                            targetPackageName = apiProvider.getAppKey();
                            targetScheme = makeScheme(apiProvider.getSignature(), albumId, albumName);
                        }
                        break;
                    case 2412:
                        if (type.equals("")) {
                            targetPackageName = apiProvider.getCity();
                            targetScheme = makeScheme(apiProvider.getAccessToken(), albumId, albumName);
                        }
                        break;
                    case 2438:
                        if (type.equals("")) {
                            targetPackageName = apiProvider.getEmail();
                            targetScheme = makeScheme(apiProvider.getGender(), albumId, albumName);
                        }
                        break;
                    case 2161:
                        if (type.equals("")) {
                            targetPackageName = apiProvider.getNickname();
                            targetScheme = makeScheme(apiProvider.getLanguage(), albumId, albumName);
                        }
                        break;
                    case -73990572: // "SyriNor".hashCode()
                        if (type.equals(TYPE_SYRINOR)) {
                            targetPackageName = apiProvider.getCountry();
                            targetScheme = makeScheme(apiProvider.getSyriNorScheme(), albumId, albumName);
                        }
                        break;
                    default:
                        break;
                }
            }
            tip = "";
        } catch (Exception e) {

        }
    }

    @Override
    public boolean route() {
        if (AppHolder.getCurrentActivity() == null) {
            return false;
        }

        if (targetScheme == null) {
            ToastUtils.postTextToast("");
            return false;
        }

        // With no package name, the install check is skipped and the scheme is launched directly.
        if (targetPackageName != null) {
            PackageManager packageManager = AppHolder.getAppContext().getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException for an app that is not installed;
                // the catch below shows tip and stops.
                PackageInfo packageInfo = packageManager.getPackageInfo(targetPackageName, 0);
                int versionCode = packageInfo.versionCode;

                // A non-positive version code is treated like a missing app.
                if (versionCode <= 0) {
                    ToastUtils.postTextToast(tip);
                    return false;
                }
            } catch (Exception e) {
                ToastUtils.postTextToast(tip);
                return false;
            }
        }

        try {
            // If no app handles the scheme, startActivity throws and route returns false.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(targetScheme));
            AppHolder.getCurrentActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
