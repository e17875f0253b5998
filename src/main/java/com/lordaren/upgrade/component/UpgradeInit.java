/*
 * Asks the server whether a newer app version exists once the user has agreed to the protocol, and
 * shows an upgrade dialog when the reply says so. check builds the request from the installed
 * version name and channel, turns a positive reply into an UpgradeInfo and hands it to show. show
 * uses the current activity if it is alive; otherwise it parks the info in the static pending
 * field and waits for the next resumed activity. The static shown field keeps the last dialog
 * created on either path.
 */
package com.lordaren.upgrade.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import org.json.JSONObject;

import annotation.ModuleRegister;
import app.support.AppHolder;
import app.ui.AppInfo;
import common.ChannelUtils;
import config.ServerConfig;
import http.HttpRequest;
import modules.ModuleInitializer;
import network.HttpClient2;
import upgrade.UpgradeInfo;

/**
 * The upgrade module: once the user has agreed, asks the server whether a newer version exists and
 * shows the upgrade dialog over the current activity (or the next one that resumes).
 */
@ModuleRegister
public class UpgradeInit extends ModuleInitializer {
    /**
     * ServerConfig.selectUrl picks one of the two base URLs, and the check path is appended to
     * whichever it returns.
     */
    public static final String CHECK_URL = ServerConfig.selectUrl("https://mp.creator.example", "https://mp.creator.example")
            + "/api/v1/app/upgrade";
    public static UpgradeInfo pending;
    public static UpgradeDialog shown;

    @Override
    public void init(Context context) {
    }

    /**
     * Runs the check only after agreement, and passes the application context so the lifecycle
     * fallback in show can register on it.
     */
    @Override
    public void initAfterAgreeProtocol(Context context) {
        check(context.getApplicationContext());
    }

    /**
     * Returns null because the module registers no service.
     */
    @Override
    public Pair<String, Object> getServicePair() {
        return null;
    }

    public static void check(Context context) {
        String url = CHECK_URL + "?version=" + AppInfo.getVersionName(context) + "&channel=" + ChannelUtils.getChannel(context);
        // Each failure ends silently: a non-success response, a body that is not JSON, a missing
        // data object, or an upgrade flag that is false or absent (optBoolean gives false).
        // Missing text fields become empty strings through optString.
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(url), response -> {
            if (!response.isSuccess()) {
                return;
            }
            JSONObject data;
            try {
                data = new JSONObject(response.getBodyText()).optJSONObject("data");
            } catch (org.json.JSONException e) {
                return;
            }
            if (data == null || !data.optBoolean("upgrade")) {
                return;
            }
            UpgradeInfo info = new UpgradeInfo();
            info.upgrade = true;
            info.force = data.optBoolean("force");
            info.newVersion = data.optString("newVersion");
            info.title = data.optString("title");
            info.tip = data.optString("tip");
            info.cancelTip = data.optString("cancelTip");
            info.confirmTip = data.optString("confirmTip");
            info.downUrl = data.optString("downUrl");
            show(context, info);
        });
    }

    static void show(Context context, UpgradeInfo info) {
        // A finishing activity cannot host a new dialog, so it is treated like having no activity.
        Activity activity = AppHolder.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            shown = new UpgradeDialog(activity, info);
            shown.show();
            return;
        }
        pending = info;
        // Only an Application can register lifecycle callbacks; with any other context the info
        // stays in pending and no callback is registered.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity a) {
                    ((Application) context).unregisterActivityLifecycleCallbacks(this);
                    if (pending != null) {
                        shown = new UpgradeDialog(a, pending);
                        pending = null;
                        shown.show();
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle b) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            });
        }
    }
}
