package com.tencent.qmethod.pandoraex.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's privacy-monitor SDK (stubs/, see README). Monitors ask {@link #check}
 * before a system API call: the scene is "before" (privacy policy not yet allowed), "back" (app in
 * background) or "normal"; a config for the exact API wins over the module's "" config, then a rule
 * for the scene, then a "global" rule. Strategy "normal" lets the call run, anything else bans it.
 * Without a config the default config bans every call before the policy is allowed. Each check is
 * logged and reported.
 */
public class PandoraEx {
    static Builder builder;
    static boolean privacyAllowed;
    static boolean networkListener;
    static final Map<String, Config> configs = new HashMap<>();

    public static void initWithBuilder(Builder b) {
        builder = b;
    }

    public static boolean isInited() {
        return builder != null;
    }

    public static void setNetWorkListener() {
        networkListener = true;
    }

    public static synchronized boolean updateConfig(Config config) {
        if (config == null || config.module == null || config.rules.isEmpty()) {
            return false;
        }
        configs.put(config.module + "#" + config.systemApi, config);
        return true;
    }

    public static void setAllowPrivacyPolicy(boolean allowed) {
        privacyAllowed = allowed;
    }

    /** Returns true when the call may run. */
    public static synchronized boolean check(String module, String systemApi) {
        if (builder == null) {
            return true;
        }
        String scene = !privacyAllowed ? "before"
                : builder.appStateManager != null && !builder.appStateManager.isAppOnForeground() ? "back" : "normal";
        Config config = configs.get(module + "#" + systemApi);
        if (config == null) {
            config = configs.get(module + "#");
        }
        String strategy = null;
        if (config != null) {
            for (Rule rule : config.rules) {
                if (scene.equals(rule.scene) || (strategy == null && "global".equals(rule.scene))) {
                    strategy = rule.strategy;
                }
            }
        }
        if (strategy == null) {
            strategy = "before".equals(scene) ? "ban" : "normal";
        }
        if (strategy.isEmpty()) {
            strategy = "ban";
        }
        ReportStrategy report = new ReportStrategy(module, systemApi, scene, strategy);
        if (builder.logger != null) {
            builder.logger.d("PandoraEx", report.toString());
        }
        if (builder.reporter != null) {
            builder.reporter.report(report);
        }
        return "normal".equals(strategy);
    }

    public static class Builder {
        final Context context;
        ILogger logger;
        IReporter reporter;
        IAppStateManager appStateManager;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder logger(ILogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder reporter(IReporter reporter) {
            this.reporter = reporter;
            return this;
        }

        public Builder appStateManager(IAppStateManager manager) {
            this.appStateManager = manager;
            return this;
        }

        public Builder isLogSystemCallStack(boolean log) {
            return this;
        }

        public Builder collectorReportSamplingRate(int rate) {
            return this;
        }

        public Builder setMMKVStrategy(boolean use) {
            return this;
        }

        public Builder initWithDefaultConfig(int config) {
            return this;
        }
    }
}
