/*
 * Sets up the PandoraEx library, which applies rules to system API calls. initPandora first runs
 * two AppBootstrap hooks, then checks isPandoraEnabled. It then builds PandoraEx with this
 * package's logger, reporter and app-state manager on the library's default config, and registers
 * the network listener. Finally it pushes one Config per module for network (twice), camera,
 * device and sensor. Each Config pairs scene names with strategy strings. setPrivacyPolicyAllowed
 * and setupLocationRules are separate entry points with their own enabled check.
 */
package pandora;

import android.content.Context;

import com.tencent.qmethod.pandoraex.api.Config;
import com.tencent.qmethod.pandoraex.api.Constant;
import com.tencent.qmethod.pandoraex.api.PandoraEx;
import com.tencent.qmethod.pandoraex.api.Rule;

import app.ui.AppBootstrap;
import bridge2.Log2;

public class PandoraConfigurator {

    /**
     * The two AppBootstrap hooks run before the enabled check, so they execute even when PandoraEx
     * stays off. The builder must run before setNetWorkListener and the rule updates that follow.
     */
    public static void initPandora(Context context) {
        AppBootstrap.beforePandoraInit();
        AppBootstrap.prepareEnvironment();

        if (!isPandoraEnabled()) {
            return;
        }

        PandoraEx.initWithBuilder(new PandoraEx.Builder(context).logger(new PandoraLogger()).reporter(new PandoraReporter())
                .appStateManager(new PandoraAppStateManager()).isLogSystemCallStack(false).collectorReportSamplingRate(1000)
                .setMMKVStrategy(true).initWithDefaultConfig(Constant.DefaultConfig.DEFAULT_CONFIG));

        PandoraEx.setNetWorkListener();

        setupNetworkApiRules();

        setupNetworkRules();

        setupCameraRules();

        setupDeviceRules();

        setupSensorRules();
    }

    /**
     * Returns a fixed local true, so none of the enabled guards in this class ever return early.
     */
    public static boolean isPandoraEnabled() {
        boolean enabled = true;

        return enabled;

    }

    /**
     * The device module gets the scenes before, back and normal, each with an empty systemApi and
     * strategy string. Like the other setup methods called from initPandora, it has no enabled
     * check of its own.
     */
    public static void setupDeviceRules() {
        PandoraEx.updateConfig(new Config.Builder().module("device").systemApi("").addRule(new Rule.Builder().scene("before").strategy("").build())
                .addRule(new Rule.Builder().scene("back").strategy("").build()).addRule(new Rule.Builder().scene("normal").strategy("").build())
                .build());
    }

    /**
     * Same three scenes with strategy normal as setupNetworkApiRules, but aimed at the one
     * systemApi NI#G_SUB_TYPE. initPandora sends this after the empty-systemApi network config.
     */
    public static void setupNetworkRules() {
        PandoraEx.updateConfig(new Config.Builder().module("network").systemApi("NI#G_SUB_TYPE")
                .addRule(new Rule.Builder().scene("before").strategy("normal").build())
                .addRule(new Rule.Builder().scene("back").strategy("normal").build())
                .addRule(new Rule.Builder().scene("normal").strategy("normal").build()).build());
    }

    public static void setupNetworkApiRules() {
        PandoraEx.updateConfig(new Config.Builder().module("network").systemApi("")
                .addRule(new Rule.Builder().scene("before").strategy("normal").build())
                .addRule(new Rule.Builder().scene("back").strategy("normal").build())
                .addRule(new Rule.Builder().scene("normal").strategy("normal").build()).build());


    }

    /**
     * Unlike the other modules, camera also gets a fourth scene, global.
     */
    public static void setupCameraRules() {
        PandoraEx.updateConfig(new Config.Builder().module("camera").addRule(new Rule.Builder().scene("before").strategy("normal").build())
                .addRule(new Rule.Builder().scene("back").strategy("normal").build())
                .addRule(new Rule.Builder().scene("normal").strategy("normal").build())
                .addRule(new Rule.Builder().scene("global").strategy("normal").build()).build());


    }

    /**
     * Only the back scene is set for sensors. This is the only setup method that keeps
     * updateConfig's boolean result, which it writes to the log.
     */
    public static void setupSensorRules() {
        boolean success = PandoraEx.updateConfig(new Config.Builder().module("sensor").addRule(new Rule.Builder().scene("back").strategy("").build())
                .build());
        Log2.d("PandoraLogger", "禁用传感器是否成功：" + success);
    }

    public static void setPrivacyPolicyAllowed(boolean allowed) {
        if (!isPandoraEnabled()) {
            return;
        }
        PandoraEx.setAllowPrivacyPolicy(allowed);
    }

    public static void setupLocationRules(boolean allowed) {
        if (!isPandoraEnabled()) {
            return;
        }
        // allowed picks the strategy for all three scenes at once: normal when true, an empty
        // string when false.
        PandoraEx.updateConfig(new Config.Builder().module("location").addRule(new Rule.Builder().scene("before").strategy(allowed ? "normal" : "").build())
                .addRule(new Rule.Builder().scene("back").strategy(allowed ? "normal" : "").build())
                .addRule(new Rule.Builder().scene("normal").strategy(allowed ? "normal" : "").build()).build());
    }
}
