/*
 * A simple tab container whose titles get fixed colors, padding chosen per tab, and separate
 * normal and selected text sizes. The selected size follows the normal size until
 * setSelectedTextSize is called; after that, setTextSize no longer changes it.
 */
package com.norravan.mod.widget.indicator.ui.extsimple;

import android.content.Context;

import androidx.annotation.NonNull;

import app.feed.util.ViewUtil;

import com.example.basemodule.R;
import com.norravan.mod.widget.indicator.ui.simple.SimpleContainer;

import java.util.List;

import app.indicator.TabItemView;

public class FreePaddingSimpleContainer extends SimpleContainer {
    public float selectedTextSize = 0;

    /**
     * Example: setSelectedTextSize(18) followed by setTextSize(14) leaves selected at 18 and
     * normal at 14. Without the first call, both become 14.
     */
    private boolean selectedTextSizeExplicit = false;

    public FreePaddingSimpleContainer(@NonNull Context context) {
        super(context);
    }

    @Override
    public TabItemView createTitleView(Context context, int index) {
        FreePaddingSimpleTitleView simpleTitleView = new FreePaddingSimpleTitleView(context);
        simpleTitleView.setNormalColorRid(R.color.black80);
        simpleTitleView.setSelectedColorRid(R.color.rgbFFFF5400);

        // A zero size means none was set, so it falls back to 16. Through setTextSize, that also
        // sets selectedTextSize unless it was set explicitly.
        if (titleTextSize == 0) {
            setTextSize(16f);
        }
        simpleTitleView.setNormalTextSize(titleTextSize);

        simpleTitleView.setSelectedTextSize(selectedTextSize);
        // Indexes beyond titleList fall back to getTabTitle.
        if (titleList != null && titleList.size() > index) {
            simpleTitleView.setText(titleList.get(index));
        } else {
            simpleTitleView.setText(getTabTitle(index));
        }

        // Padding is applied only in tab mode 0. When titleList is null, the compared value is -2,
        // which no index matches, so every tab gets the 10 dp right padding. Tabs titled by
        // getTabTitle beyond the list never count as last.
        if (getTabMode() == 0) {
            // the last tab gets the wider right padding
            if (index == (titleList == null ? -1 : titleList.size()) - 1) {
                simpleTitleView.setPadding(ViewUtil.dpToPx(15), 0, ViewUtil.dpToPx(15), 0);
            } else {
                simpleTitleView.setPadding(ViewUtil.dpToPx(15), 0, ViewUtil.dpToPx(10), 0);
            }
        }
        return simpleTitleView;
    }

    /**
     * Overridden with an empty body, so nothing runs here once the title views are built.
     */
    @Override
    public void onTitleViewsCreated(List<TabItemView> titleViews) {

    }

    public void setSelectedTextSize(float selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        this.selectedTextSizeExplicit = true;
    }

    @Override
    public void setTextSize(float textSize) {
        this.titleTextSize = textSize;
        if (!selectedTextSizeExplicit) {
            this.selectedTextSize = this.titleTextSize;
        }
    }
}
