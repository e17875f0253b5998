/*
 * Holds one home-feed tab: whether it came from the strong or the weak list, its display data, the
 * fragment it shows and its search words, all filled in by HomeDataParser.
 */
package app.home.feed;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class HomeItem {
    @IntDef({ItemType.STRONG, ItemType.WEAK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
        int STRONG = 0;

        int WEAK = 1;

    }

    public int type; // 强弱类型

    public ShowData showData;

    public Fragment fragment;

    public List<String> searchWords;

    public HomeItem(@ItemType int type) {
        this.type = type;
    }
}
