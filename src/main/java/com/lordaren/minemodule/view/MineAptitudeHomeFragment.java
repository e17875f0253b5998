/*
 * Builds a title bar and a list whose rows are the three steps, and sends each row tap to that
 * step's page by position. Each Resume requests the pre-check. When the reply parses, it replaces
 * the adapter data with the three integer states in row order, so the states are fetched again
 * whenever the page resumes.
 */
package com.lordaren.minemodule.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordaren.minemodule.R;
import com.lordaren.minemodule.view.adapter.MineAnchorAuthRootAdapter;
import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwTitleBar;

import org.json.JSONObject;

import java.util.Arrays;

import app.mine.cert.ApiUrls;
import app.mine.cert.MineRouter;
import http.HttpRequest;
import navigation.AppNavigator;
import network.HttpClient2;

/**
 * Qualification home (/mine/aptitude_home): the three steps (real name, album upload, anchor
 * info) with their states from the pre-check; each open step leads to its page.
 */
public class MineAptitudeHomeFragment extends BaseFragment {
    /**
     * Null until onCreateView runs; the reply handler checks for that.
     */
    public MineAnchorAuthRootAdapter adapter;

    public static MineAptitudeHomeFragment newInstance() {
        return new MineAptitudeHomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment_aptitude_home, container, false);
        KwTitleBar titleBar = root.findViewById(R.id.bar);
        titleBar.setMainTitle(getString(R.string.mine_aptitude));
        titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
        titleBar.setBackListener(this::close);
        RecyclerView list = root.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MineAnchorAuthRootAdapter(getContext());
        list.setAdapter(adapter);
        // Row positions map 0 to real name and 1 to album upload; any other position pushes the
        // anchor info page on the navigator.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (position == 0) {
                MineRouter.openRealName();
            } else if (position == 1) {
                MineRouter.openAlbumManager();
            } else {
                AppNavigator.getInstance().push(MineAptitudeAuthFragment.newInstance());
            }
        });
        return root;
    }

    @Override
    public void Resume() {
        super.Resume();
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(ApiUrls.preCheckAptitudeUrl()), response -> {
            JSONObject data;
            try {
                // A body that is not JSON or lacks data ends with data null, and the rows keep
                // their old states.
                data = new JSONObject(response.getBodyText()).optJSONObject("data");
            } catch (Exception e) {
                data = null;
            }
            if (data != null && adapter != null) {
                // optInt yields 0 for a missing key, so {"realName":2,"upload":1} gives [2, 1, 0].
                // The order must match the click positions above.
                adapter.setNewData(Arrays.asList(data.optInt("realName"), data.optInt("upload"), data.optInt("aptitude")));
            }
        });
    }
}
