package com.tencent.qqlive.module.videoreport;

import android.app.Application;

import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;
import com.tencent.qqlive.module.videoreport.dtreport.audio.data.AudioEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the maker's reporting SDK (stubs/, see README). It sends nothing: it records what it
 * is given (start, public params, events, page and element ids and params, audio bindings) so the
 * app and its tests can read it back. Events sent before start are dropped, as the SDK does.
 */
public class VideoReport {
    public static Application application;
    public static DTReportComponent component;
    public static int initPolicy = -1;
    public static boolean audioReport;
    public static boolean webViewReport;
    public static final Map<String, Object> publicParams = new HashMap<>();
    /** Each sent event: its id and its params (with the public params and "account_id"). */
    public static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    public static final Map<Object, String> pageIds = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<Object, Map<String, Object>> pageParams = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<Object, String> elementIds = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<Object, Map<String, ?>> elementParams = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<Object, AudioEntity> audioPlayers = Collections.synchronizedMap(new WeakHashMap<>());

    public static void startWithComponent(Application app, DTReportComponent c) {
        startWithComponent(app, c, 0);
    }

    public static void startWithComponent(Application app, DTReportComponent c, int policy) {
        application = app;
        component = c;
        initPolicy = policy;
    }

    public static boolean isStarted() {
        return component != null;
    }

    public static void supportAudioReport(boolean support) {
        audioReport = support;
    }

    public static void supportWebViewReport(boolean support) {
        webViewReport = support;
    }

    public static void setPublicParam(String key, Object value) {
        publicParams.put(key, value);
    }

    public static synchronized void reportEvent(String eventId, Map<String, String> params) {
        if (component == null) {
            return;
        }
        if (component.dtReport != null) {
            component.dtReport.report(eventId, params);
        }
        Map<String, Object> all = new HashMap<>(publicParams);
        if (params != null) {
            all.putAll(params);
        }
        if (component.paramProvider != null) {
            all.put("account_id", component.paramProvider.getAccountId());
        }
        events.add(new java.util.AbstractMap.SimpleEntry<>(eventId, all));
    }

    public static void setPageId(Object page, String pageId) {
        if (page != null) {
            pageIds.put(page, pageId);
        }
    }

    public static void setPageParams(Object page, PageParams params) {
        if (page != null) {
            pageParams.put(page, params == null ? new HashMap<>() : params.params);
        }
    }

    public static void setElementId(Object element, String elementId) {
        if (element != null) {
            elementIds.put(element, elementId);
        }
    }

    public static void setElementParams(Object element, Map<String, ?> params) {
        if (element != null) {
            elementParams.put(element, params);
        }
    }

    public static void bindAudioPlayerInfo(Object player, AudioEntity entity) {
        if (player != null) {
            audioPlayers.put(player, entity);
        }
    }
}
