/*
 * Hosts the home screen. onCreate sets up the window and status bar, gets the tab list through
 * MainTabController, ties BottomTabBar to the view pager, attaches the play bubble controller and
 * then shows the guide. The pager gets its HomePageAdapter only when the guide reports closed, or
 * at once if it was seen before. Launch and new intents are posted to EventBus and tried first as
 * an audio import, then as a deep link. AppNavigator owns the pushed fragments and calls back into
 * listener, which toggles the bottom bar, the bubble and the status bar style.
 */
package com.brirotra.lite.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.belmetor.BelmeTorController;
import app.support.AppHolder;
import app.ui.AppBootstrap;
import app.ui.StatusBarUtils;
import ui.StatusBarTintHelper;

import com.brirotra.lite.R;
import com.brirotra.lite.guide.GuideViewController;
import com.norravan.mod.widget.vp.NoScrollViewPager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lordaren.atool.task.detail.mgrpage.TaskMgrFragment;
import com.mironor.album.detail.tab.AlbumDetailTabFragment;

import navigation.AppNavigator;
import navigation.FragmentContainer;
import navigation.NavigationListener;

import service.ServiceLocator;
import scheme.SchemeRouter;
import startup.StartupManager;
import thirdparty.ThirdPartyModule;
import event.EventBus;
import permission.PermissionHelper;

import java.util.List;

import tab.BottomTabBar;
import tab.TabItem;

/**
 * 首页宿主：承载引导页、底部Tab与播放气泡。
 */
public class MainActivity extends AppCompatActivity implements MainTabs.TabHost {

    public NoScrollViewPager viewPager;
    public BottomTabBar bottomNav;
    public FrameLayout bottomLayout;
    public BelmeTorController belmeTor;
    public MainTabController tabController;
    /**
     * Created only when none of the vendor, immersive or light status bar paths is available.
     * updateStatusBar treats its presence as one more reason to style the bar.
     */
    public StatusBarTintHelper statusBarHelper;

    @SuppressLint({"NewApi", "ObsoleteSdkInt"})
    public final void setupWindow() {
        // Must run before setContentView in onCreate, because requesting a window feature after
        // content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        int i = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(Integer.MIN_VALUE);
        // Colour 0 is fully transparent, so the fullscreen layout set above draws under the status
        // bar.
        window.setStatusBarColor(0);
        if (AppBootstrap.hasImmersiveStatusBar() || i >= 23 && AppBootstrap.hasLightStatusBarApi()) {
            //透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(0);
        }
        if (!AppBootstrap.hasVendorStatusBarMode() && !AppBootstrap.hasVendorStatusBarColor() && !AppBootstrap.hasVendorStatusBarIcons() && !AppBootstrap.hasImmersiveStatusBar() && !AppBootstrap.hasLightStatusBarApi()) {
            StatusBarTintHelper helper = new StatusBarTintHelper(this);
            this.statusBarHelper = helper;
            helper.setTintEnabled(true);
        }
        refreshStatusBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result first to PermissionHelper. Then, when the third-party module is
        // registered, it goes to both the module's handler and the module itself.
        PermissionHelper.onActivityResult(this, requestCode, resultCode, data);
        ThirdPartyModule routerService = this.getRouterService();
        if (routerService != null) {
            routerService.getThirdPartyHandler().onActivityResult(requestCode, resultCode, data);
            routerService.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the framework restores no fragments from
        // an earlier instance, so tabs are always built fresh.
        super.onCreate(null);
        // Registered first because later code, including the delayed startup task and the
        // navigator's status bar calls, reads the current activity from AppHolder.
        AppHolder.setCurrentActivity(this);
        setupWindow();
        setContentView(R.layout.syrinor_app_activity_main);

        StartupManager.getInstance().attach(this, "homepage");
        // Skips rebinding if a controller is already set; bind creates the provider that getTabs
        // needs.
        if (this.tabController == null) {
            this.tabController = new MainTabController();
            this.tabController.bind(this);
        }

        // listener is a field initialised with the instance, so it is already non-null here. The
        // container reports no root fragment and places pushed fragments into
        // app_fragment_container.
        AppNavigator.getInstance().init(this, new FragmentContainer() {
            @Override
            public Fragment getRootFragment() {
                return null;
            }

            @Override
            public int getContainerId() {
                return R.id.app_fragment_container;
            }
        }, listener);
        
        this.viewPager = findViewById(R.id.app_main_vp);
        // Each getTabs call creates new fragment instances, so the list is fetched once and shared
        // with the guide callback below.
        List<Pair<TabItem, Fragment>> pages = tabController.getTabs();
        this.bottomLayout = this.findViewById(R.id.app_bottom_layout);
        // With no tabs the bottom bar is never created; onDestroy null-checks it, and the adapter
        // reports zero pages for a null list.
        if (pages != null && pages.size() > 0) {
            bottomNav = new BottomTabBar(this, pages, bottomLayout);
            bottomNav.bindViewPager(viewPager);
        }
        belmeTor = new BelmeTorController();
        View view = this.findViewById(R.id.main_play_bubble_container);
        belmeTor.attach((ViewGroup) view);
        belmeTor.show();

        // The home pages are installed only through this callback, so the pager has no adapter
        // until the guide closes.
        new GuideViewController(findViewById(R.id.guide_container), () -> setupPages(pages)).show();

        // 处理启动 Intent（深链 / 第三方 Intent）
        handleIntent(getIntent());

        // 延迟 3 秒执行启动后的任务
        EventBus.getInstance().postDelayed(3000, new EventBus.Task() {
            @Override
            public void call() {
                // The activity is resolved when the task runs, so it may be a different activity
                // from this one if another is in front.
                StartupManager.getInstance().runDelayedTasks(AppHolder.getCurrentActivity());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PermissionHelper.onDestroy(this);
        if (this.belmeTor != null) {
            this.belmeTor.detach();
        }
        // bottomNav is absent when no tabs were found.
        if (bottomNav != null) {
            bottomNav.release();
        }

        AppNavigator.getInstance().release();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        AppNavigator navigator = AppNavigator.getInstance();
        // The navigator gets the first chance at every key.
        boolean consumed = navigator.onKeyDown(keyCode, keyEvent);
        if (consumed) {
            return true;
        } else {
            // When the navigator has nothing to pop, the task moves to the background instead of
            // finishing, so the activity and its tabs stay alive. The back key is consumed in both
            // cases, and any exception from moveTaskToBack is swallowed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 栈内回退，无可返即退后台
                if (!AppNavigator.getInstance().back()) {
                    try {
                        moveTaskToBack(true);
                    } catch (Exception e) {
                    }
                }
                return true;
            }
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * 处理新 Intent。
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // belmeTor is set in onCreate, so these calls rely on onCreate having completed.
        belmeTor.resetState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        belmeTor.refresh();
    }

    public final boolean handleDeepLink(Intent intent) {
        // Returns false for a null intent or one without a data URI, such as a plain launcher
        // start. Otherwise the full URI string goes to SchemeRouter and the link counts as
        // handled.
        if (intent == null) {
            return false;
        }
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        SchemeRouter.createRequest(data.toString()).start();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the event before dispatch with handled=false, then after with the real result,
        // so the collector sees both sides of every touch.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean handled = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, handled, false);
        return handled;
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Both handlers run inside an EventBus task rather than inline. The deep link is tried
        // only when the audio import path did not take the intent.
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                if (MainActivity.handlePodcastLink(MainActivity.this, intent)) {
                    return;
                }
                MainActivity.handleDeepLink(MainActivity.this, intent);
            }
        });
    }

    public final ThirdPartyModule getRouterService() {
        return (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
    }

    public final boolean handlePodcastLink(Intent intent) {
        // Each failed step returns false so that handleIntent falls back to deep link handling: no
        // module, no path from the intent, or a path StartupManager will not import.
        ThirdPartyModule service = (ThirdPartyModule) ServiceLocator.getInstance().getService(ThirdPartyModule.class.getName());
        if (service == null) {
            return false;
        }
        String path = service.getThirdPartyHandler().getResultPath(intent);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!StartupManager.getInstance().isImportablePath(path)) {
            return false;
        }
        // The path is percent-encoded as a query value; for example, /sdcard/a b.mp3 becomes
        // %2Fsdcard%2Fa%20b.mp3.
        String url = "tmpodcast://open/albummgr?page=createChapter&audioPath=" + Uri.encode(path);
        SchemeRouter.createRequest(url).start();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    public void refreshStatusBar() {
        updateStatusBar(false);
    }

    public final void setBottomVisible(boolean contentVisible, boolean bottomVisible) {
        this.viewPager.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
        this.bottomLayout.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
    }

    private void setupPages(List<Pair<TabItem, Fragment>> pages) {
        this.initPages(pages);
    }

    public final void initPages(List<Pair<TabItem, Fragment>> pages) {
        HomePageAdapter adapter = new HomePageAdapter(this.getSupportFragmentManager(), pages);
        // Swiping is disabled so pages change only through the bottom bar. An offscreen limit of 4
        // keeps up to four pages on each side alive, which covers every tab MainTabProvider can
        // build.
        this.viewPager.setCanScroll(false);
        this.viewPager.setOffscreenPageLimit(4);
        this.viewPager.setAdapter(adapter);
    }

    public void updateStatusBar(boolean useDarkText) {
        // With no status bar mechanism and no tint helper, the bar is left untouched. Otherwise
        // true calls setDarkStatusBar and false calls setLightStatusBar.
        if (!AppBootstrap.hasVendorStatusBarMode() && !AppBootstrap.hasVendorStatusBarColor() && !AppBootstrap.hasVendorStatusBarIcons()
                && !AppBootstrap.hasImmersiveStatusBar() && !AppBootstrap.hasLightStatusBarApi() && this.statusBarHelper == null) {
            return;
        }
        if (useDarkText) {
            StatusBarUtils.setDarkStatusBar(this);
        } else {
            StatusBarUtils.setLightStatusBar(this);
        }
    }

    public static BelmeTorController getBelmeTor(MainActivity act) {
        return act.belmeTor;
    }

    public static void applyBottomVisible(MainActivity act, boolean contentVisible, boolean bottomVisible) {
        act.setBottomVisible(contentVisible, bottomVisible);
    }

    public static NoScrollViewPager getViewPager(MainActivity act) {
        return act.viewPager;
    }

    public static boolean handlePodcastLink(MainActivity act, Intent intent) {
        return act.handlePodcastLink(intent);
    }

    public static boolean handleDeepLink(MainActivity act, Intent intent) {
        return act.handleDeepLink(intent);
    }

    public final NavigationListener listener = new NavigationListener() {
        @Override
        public void onMainVisibilityChanged(boolean visible) {
            // Content stays visible; only the bottom bar follows the main screen's visibility.
            MainActivity.applyBottomVisible(MainActivity.this, true, visible);
            if (visible) {
                if (MainActivity.getBelmeTor(MainActivity.this) != null) {
                    MainActivity.getBelmeTor(MainActivity.this).show();
                }
                // Back on the main screen, the second page gets the dark status bar style and any
                // other page gets the light one.
                if (MainActivity.getViewPager(MainActivity.this) != null
                        && MainActivity.getViewPager(MainActivity.this).getCurrentItem() == 1) {
                    StatusBarUtils.setDarkStatusBar(AppHolder.getCurrentActivity());
                } else {
                    StatusBarUtils.setLightStatusBar(AppHolder.getCurrentActivity());
                }
            }

        }

        @Override
        public void onFragmentShown(Fragment fragment) {
            // The bubble is shown only for these two fragment types and hidden for any other.
            // onFragmentHidden applies the same rule, so the last fragment shown or hidden
            // decides.
            if (fragment instanceof TaskMgrFragment || fragment instanceof AlbumDetailTabFragment) {
                if (MainActivity.getBelmeTor(MainActivity.this) != null) {
                    MainActivity.getBelmeTor(MainActivity.this).show();
                }
            } else {
                if (MainActivity.getBelmeTor(MainActivity.this) != null) {
                    MainActivity.getBelmeTor(MainActivity.this).hide();
                }
            }
        }

        @Override
        public void onFragmentHidden(Fragment fragment) {
            if (fragment instanceof TaskMgrFragment || fragment instanceof AlbumDetailTabFragment) {
                if (MainActivity.getBelmeTor(MainActivity.this) != null) {
                    MainActivity.getBelmeTor(MainActivity.this).show();
                }
            } else if (MainActivity.getBelmeTor(MainActivity.this) != null) {
                MainActivity.getBelmeTor(MainActivity.this).hide();
            }

        }

        @Override
        public void onFullScreenChanged(boolean fullscreen) {
            // Full screen hides the pager. The bottom bar is hidden in both directions and only
            // returns through onMainVisibilityChanged(true).
            MainActivity.applyBottomVisible(MainActivity.this, !fullscreen, false);
        }
    };
}
