// Stand-in for the maker's share SDK menu configuration (not served): which share targets the menu offers.
package sharemenu;

import java.util.ArrayList;
import java.util.List;

public class ShareMenuConfig {
    public static final String WX_FRIEND = "wx_friend";
    public static final String WX_CIRCLE = "wx_circle";
    public static final String COPY_LINK = "copy_link";

    public final List<String> items;

    ShareMenuConfig(List<String> items) {
        this.items = items;
    }

    public static class Builder {
        private final List<String> items = new ArrayList<>();

        public Builder addWxFriend() {
            items.add(WX_FRIEND);
            return this;
        }

        public Builder addWxCircle() {
            items.add(WX_CIRCLE);
            return this;
        }

        public Builder addCopyLink() {
            items.add(COPY_LINK);
            return this;
        }

        public ShareMenuConfig build() {
            return new ShareMenuConfig(new ArrayList<>(items));
        }
    }
}
