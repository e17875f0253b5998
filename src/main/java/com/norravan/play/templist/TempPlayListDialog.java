/*
 * Bottom dialog listing the chapters of the temporary play list. Building the content first
 * reloads the list from the player, then fills a ListView with the chapter names in the same
 * order. Tapping a row plays that chapter of the list from the start, the clear action empties the
 * player's play list, and both then close the dialog.
 */
package com.norravan.play.templist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norravan.mod.bean.ChapterBean;
import com.norravan.mod.widget.BottomRoundDialog;

import java.util.ArrayList;
import java.util.List;

import player.PlayController;
import player.PlayerService;
import service.ServiceLocator;

/** The temporary play list at the bottom of the screen: tap a chapter to play it, or clear the list. */
public class TempPlayListDialog extends BottomRoundDialog {

    private final boolean fromPlayPage;

    public TempPlayListDialog(Context context, boolean fromPlayPage) {
        super(context);
        this.fromPlayPage = fromPlayPage;
    }

    /**
     * Creates and shows the dialog in one step and returns it so the caller can dismiss it later.
     */
    public static TempPlayListDialog pop(Activity activity, boolean fromPlayPage) {
        TempPlayListDialog dialog = new TempPlayListDialog(activity, fromPlayPage);
        dialog.show();
        return dialog;
    }

    /**
     * Looked up on every use, so a player service that is missing now returns null and the action
     * is skipped.
     */
    private static PlayController controller() {
        PlayerService service = (PlayerService) ServiceLocator.getInstance().getService(PlayerService.class.getName());
        return service == null ? null : service.getPlayController();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        // The title text depends on whether the dialog was opened from the play page.
        title.setText(fromPlayPage ? "播放列表" : "临时播放列表");
        title.setTextColor(Color.BLACK);
        title.setPadding(32, 32, 32, 16);
        root.addView(title);
        // Reloading first makes the rows match the player's play list at the moment the dialog
        // opens.
        TempPlayListManager.getInstance().autoLoadPlayList();
        // The list is captured here because the manager replaces its list on each reload, and the
        // row positions must match this instance.
        final ChapterList list = TempPlayListManager.getInstance().getTempList();
        List<String> names = new ArrayList<>();
        for (ChapterBean chapter : list) {
            names.add(chapter.mName);
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            PlayController controller = controller();
            if (controller != null) {
                // The ListView position indexes the same list the names were built from; a start
                // position of 0 plays from the beginning.
                controller.play(list.getBook(), list, position, 0);
            }
            // The dialog closes even when no controller is found.
            dismiss();
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView clear = new TextView(context);
        clear.setText("清空列表");
        clear.setTextColor(Color.RED);
        clear.setPadding(32, 24, 32, 32);
        clear.setOnClickListener(v -> {
            PlayController controller = controller();
            if (controller != null) {
                controller.clearPlayList();
            }
            dismiss();
        });
        root.addView(clear);
        return root;
    }
}
