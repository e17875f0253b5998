/*
 * Runs a three-step audition flow in a pager the user cannot swipe: fetching a sample, uploading a
 * recording, then showing the result. onCreateView builds the three child fragments and links them
 * through callbacks. Step 1's select callback moves to page 1, and step 2's result callback copies
 * the returned id and URL into step 3 and moves to page 2. Every page change repaints the three
 * step headers through updateSteps. The shared isDestroyed flag is true before the view exists and
 * after it is torn down, and both callbacks return early while it is set. setTryAudioPath must be
 * called before onCreateView, and setDuration before step 2 reports a result, because those are
 * the only points where the values are read.
 */
package com.lordaren.atool.task.mine.tryrecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;
import com.norravan.mod.widget.vp.NoScrollViewPager;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.atool.task.R;
import com.lordaren.atool.task.mine.data.TryAudioResult;

import java.util.ArrayList;
import java.util.List;

import callback.Callback2;
import report.ReportContext;
import app.task.PlaybackController;

/**
 * 参与试音，分三步：下载试音样本、上传试音文件、等待结果
 */
public class TryRecordAudioFragment extends BaseFragment {
    /**
     * True until onCreateView finishes wiring the pages, and again from onDestroyView on; the step
     * callbacks check it so they never drive the pager of a torn-down view.
     */
    public boolean isDestroyed = true;
    // 0,1,2 第几步
    public int startPage = 0;
    public ReportContext task;
    public String title;
    public String subtitle;
    public String tryAudioPath;
    public String tryAudioUrl;
    public long audioId;
    public long taskId;
    /**
     * Recording length supplied through setDuration; when step 2 succeeds, it is passed to step 3
     * next to the result's own duration.
     */
    public long duration;
    public ViewGroup step1Layout;
    public ViewGroup step2Layout;
    public ViewGroup step3Layout;
    public NoScrollViewPager viewPager;
    /**
     * Stays null until onCreateView installs it, which lets the page-change listener ignore
     * selections that arrive before setup completes.
     */
    public FragmentPagerAdapter pagerAdapter;

    /**
     * Starts the flow at step 1; title and subtitle are handed to step 1 as its folder name and
     * its sample URL respectively.
     */
    public static TryRecordAudioFragment createWithTask(ReportContext task, String title, String subtitle, long taskId) {
        TryRecordAudioFragment fragment = new TryRecordAudioFragment();
        fragment.task = task;
        fragment.title = title;
        fragment.subtitle = subtitle;
        fragment.taskId = taskId;
        fragment.startPage = 0;
        return fragment;
    }

    /**
     * Opens the flow directly on step 3, so step 3 is built with this audio id and URL instead of
     * placeholders.
     */
    public static TryRecordAudioFragment createWithResult(ReportContext task, long taskId, long audioId, String url) {
        TryRecordAudioFragment fragment = new TryRecordAudioFragment();
        fragment.task = task;
        fragment.tryAudioUrl = url;
        fragment.audioId = audioId;
        fragment.taskId = taskId;
        fragment.startPage = 2;
        return fragment;
    }

    /**
     * Repaints one step header by walking its direct children: dividers are skipped, an ImageView
     * shows the shared done icon when isNormal is true or normalImgRes otherwise, and a TextView
     * turns dark (black80) or light (black30). normalImgRes is read only when isNormal is false,
     * which is why callers pass -1 for finished steps.
     */
    public final void updateStepViews(ViewGroup layout, boolean isNormal, int normalImgRes) {
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            if (child.getId() == R.id.v_divider1 || child.getId() == R.id.v_divider2) {
                continue;
            }
            if (child instanceof ImageView) {
                ((ImageView)child).setImageResource(isNormal ? R.drawable.ic_tab_try_record_step_ok : normalImgRes);
            } else if (child instanceof TextView) {
                ((TextView)child).setTextColor(getResources().getColor(isNormal ? R.color.black80 : R.color.black30));
            }
            if (i == 0) {
                PlaybackController.getInstance().setElementValue(getView(), "auditionupload");
            } else if (1 == i) {
                PlaybackController.getInstance().setElementValue(getView(), "auditionsample");
            } else if (2 == i) {
                PlaybackController.getInstance().setElementValue(getView(), "auditionwait");
            }
        }
    }

    /**
     * Marks the current page's step finished and later steps pending. Example: on page 1, step 2
     * gets the done icon and dark text while step 3 shows its numbered icon; step 1 is not
     * repainted and keeps what an earlier call set. Any index of 2 or more finishes step 3 only.
     */
    public final void updateSteps() {
        int pageIndex = viewPager.getCurrentItem();
        if (0 == pageIndex) {
            updateStepViews(step1Layout, true, -1);
            updateStepViews(step2Layout, false, R.drawable.ic_tab_try_record_step_2);
            updateStepViews(step3Layout, false, R.drawable.ic_tab_try_record_step_3);
        } else if (1 == pageIndex) {
            updateStepViews(step2Layout, true, -1);
            updateStepViews(step3Layout, false, R.drawable.ic_tab_try_record_step_3);
        } else {
            updateStepViews(step3Layout, true, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_try_record_audio, container, false);
        step1Layout = root.findViewById(R.id.ll_step1);
        step2Layout = root.findViewById(R.id.ll_step2);
        step3Layout = root.findViewById(R.id.ll_step3);
        viewPager = root.findViewById(R.id.view_pager);
        initTitleBar(root.findViewById(R.id.in_title));
        // The listener is registered before the adapter exists, so the null check drops selection
        // events that arrive before the pages are installed.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter == null) {
                    return;
                }
                updateSteps();
            }
        });
        // With swiping off, pages change only through the setCurrentItem calls made by the step
        // callbacks and by setup.
        viewPager.setCanScroll(false);
        isDestroyed = false;
        List<Fragment> pages = new ArrayList<>();
        TryRecordAudioStep1Fragment step1Fragment = TryRecordAudioStep1Fragment.createWithSample(task, title, subtitle);
        step1Fragment.setAudioPath(tryAudioPath);
        TryRecordAudioStep2Fragment step2Fragment = TryRecordAudioStep2Fragment.createWithTask(task, taskId);
        // Unless opened on step 3, step 3 gets the real audio id and URL through updateData once
        // step 2 reports a result.
        TryRecordAudioStep3Fragment step3Fragment = TryRecordAudioStep3Fragment.newInstance(task, taskId,
                startPage == 2 ? audioId : -1L, startPage == 2 ? tryAudioUrl : "");
        // The path argument is ignored; choosing Next in step 1 only advances to the upload page.
        step1Fragment.setSelectCallback(new Callback2<String>() {
            @Override
            public void onResult(String path) {
                if (isDestroyed) {
                    return;
                }
                viewPager.setCurrentItem(1);
            }
        });
        // A null result leaves the pager on step 2. Otherwise the id and URL are kept on this
        // fragment, step 3 receives them with the result's duration and the duration set through
        // setDuration, and the pager moves to page 2.
        step2Fragment.setResultCallback(new Callback2<TryAudioResult>() {
            @Override
            public void onResult(TryAudioResult result) {
                if (isDestroyed) {
                    return;
                }
                if (result == null) {
                    return;
                }
                audioId = result.id;
                tryAudioUrl = result.tryAudio;
                step3Fragment.updateData(audioId, tryAudioUrl, result.duration, duration);
                viewPager.setCurrentItem(2);
            }
        });
        pages.add(step1Fragment);
        pages.add(step2Fragment);
        pages.add(step3Fragment);
        // The adapter serves these prebuilt instances through the child fragment manager, so the
        // callbacks wired above belong to the fragments actually shown.
        pagerAdapter = new TryRecordAudioPagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPage);
        // Called explicitly so the headers match startPage even if setCurrentItem dispatches no
        // selection, for example when startPage is 0 and page 0 is already current.
        updateSteps();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Set before super runs so any step callback arriving during or after teardown returns
        // early.
        isDestroyed = true;
        super.onDestroyView();
    }

    /**
     * The back arrow reports a return event on the back view, then closes this fragment.
     */
    public final void initTitleBar(final KwTitleBar bar) {
        bar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                PlaybackController.getInstance().reportElementEvent(bar.getBackView(), "return");
                close();
            }
        });
        bar.setMainTitle("参与试音");
    }

    public void setTryAudioPath(String path) {
        tryAudioPath = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Serves a fixed list of already-created pages; getCount treats a null list as empty, and
     * getItem expects a position inside the list.
     */
    public static class TryRecordAudioPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> pages;

        public TryRecordAudioPagerAdapter(@NonNull FragmentManager fm, List<Fragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }
}
