/*
 * Hosts the album screens. onCreate prepares the window, runs app initialization and attaches the
 * navigator to the fragment container, and a test button opens a fixed album. Key presses go to
 * the navigator first, and touch and configuration events are reported to an event collector
 * around the normal handling.
 */
package com.mironor.album;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norravan.mod.bean.BookBean;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.mironor.album.detail.tab.AlbumDetailTabFragment;

import navigation.AppNavigator;
import navigation.FragmentContainer;
import navigation.NavOptions;

import albumdata.AlbumInfo;

import init.AppInitializer;

import report.ChannelHelper;
import report.ReportContext;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flag and theme are applied before super.onCreate, so the first layout uses
        // them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setTheme(R.style.MainStyledIndicators);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects a window feature request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppInitializer.init(getApplicationContext());
        setContentView(R.layout.activity_main);
        initNavigation();
        findViewById(R.id.test).setOnClickListener(this::onButtonClick);
    }

    public final void onButtonClick(View v){
        // The collector is told both before and after the click, so it brackets what the handler
        // does.
        EventCollector.getInstance().onViewClickedBefore(v);
        BookBean bookBean = new BookBean();
        bookBean.mName = "test";
        // A fixed test book: id 94 becomes the album id, and track index 0 goes into the report
        // context.
        bookBean.mBookId = 94L;
        openAlbum(bookBean,0);
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The navigator gets each key first; only keys it leaves unhandled reach the switch.
        if (AppNavigator.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (AppNavigator.getInstance().canGoBack()) {

                    return true;
                }
                try {
                    // With no history left, the task is sent to the background instead of
                    // finishing the activity. Any failure is ignored, and the key still counts as
                    // handled.
                    moveTaskToBack(true);
                } catch (Exception e) {

                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public final void initNavigation() {

        // Fragments pushed later go into R.id.fragment_container; this container supplies no root
        // fragment.
        AppNavigator.getInstance().init(this, new FragmentContainer() {
            @Override
            public Fragment getRootFragment() {
                return null;
            }

            @Override
            public int getContainerId() {
                return R.id.fragment_container;
            }
        }, null);
    }

    public final void openAlbum(BookBean bookBean, int trackIndex) {
        AlbumInfo mAlbumInfo = new AlbumInfo();
        mAlbumInfo.setAlbumId(bookBean.mBookId);
        mAlbumInfo.setName(bookBean.mName);
        ReportContext reportContext = ChannelHelper.create("test",trackIndex);
        AlbumDetailTabFragment frag = AlbumDetailTabFragment.newInstance(bookBean.mBookId, reportContext);
        // Pushed with the back stack enabled, unlike AlbumRouter.route, which disables it.
        AppNavigator.getInstance().push(frag,new NavOptions.NavOptionsBuilder()
                .setAddToBackStack(true)
                .build());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reported once before dispatch with handled false and once after with the real result, so
        // the collector sees each touch event twice.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean handled = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, handled, false);
        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
