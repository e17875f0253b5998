package app.tab;

/** Where one tab title sits in the indicator strip: its whole bounds and its content (text) bounds, in px. */
public class TabItem {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int getContentHeight() {
        return contentBottom - contentTop;
    }
}
