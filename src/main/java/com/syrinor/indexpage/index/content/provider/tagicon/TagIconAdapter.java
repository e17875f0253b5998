package com.syrinor.indexpage.index.content.provider.tagicon;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norravan.mod.widget.textview.IconView;
import com.syrinor.indexpage.R;

import app.card.TagIconEntity;

import java.util.List;

public class TagIconAdapter extends BaseQuickAdapter<TagIconEntity.TagIconItem, BaseViewHolder> {

    /**
     * Filled from the first item with a non-empty icon. Decoding only runs while this is empty, so
     * later items reuse that text.
     */
    public String iconText;

    public TagIconAdapter(List<TagIconEntity.TagIconItem> data) {
        super(R.layout.syrinor_index_feed_item_layout_tag_icon, data);
    }

    @Override
    public void convert(BaseViewHolder helper, TagIconEntity.TagIconItem item) {
        if (item == null) {
            return;
        }

        IconView iconView = helper.getView(R.id.iv_icon);
        if (!TextUtils.isEmpty(item.icon)) {
            if (TextUtils.isEmpty(iconText)) {
                iconText = decodeIcon(item.icon);
            }
            iconView.setVisibility(View.VISIBLE);
            iconView.setText(iconText);
        } else {
            // GONE, so the icon takes no layout space.
            iconView.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_title, item.title);
    }

    // Turns hex ("&#x...;") or decimal ("&#...;") character references into their characters.
    public final String decodeIcon(String icon) {
        StringBuilder stringBuilder = new StringBuilder();

        // Example: "&#65;&#66;" becomes "65;66;", splits to ["65","66"], and gives "AB". Trailing
        // empty pieces are dropped by split. Input with neither prefix returns "". A non-numeric
        // piece makes parseInt throw NumberFormatException. The (char) cast keeps only the low 16
        // bits.
        if (icon.startsWith("&#x")) {
            String[] split = icon.replace("&#x", "").split(";");
            for (String item : split) {
                stringBuilder.append((char) Integer.parseInt(item, 16));
            }
        } else if (icon.startsWith("&#")) {
            String[] split = icon.replace("&#", "").split(";");
            for (String item : split) {
                stringBuilder.append((char) Integer.parseInt(item, 10));
            }
        }
        return stringBuilder.toString();
    }
}
