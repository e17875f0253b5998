package ui;

import com.norravan.mod.widget.textview.IconView;

/**
 * Icon-font views.
 */
public class IconViewUtils {
    /** Shows the icon again with its glyph text. */
    public static void refreshIcon(IconView iconView) {
        iconView.setText(iconView.getText());
        iconView.setVisibility(android.view.View.VISIBLE);
    }
}
