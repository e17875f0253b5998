package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** View helpers. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Moves topView up with the list as it scrolls, so the two scroll as one. */
    public static void bindTopView(View topView, RecyclerView list) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                topView.setTranslationY(-recyclerView.computeVerticalScrollOffset());
            }
        });
    }
}
