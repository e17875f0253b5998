package tab;

/**
 * One bottom tab: its title, its icon when selected and when not, and its title colours (0 = the
 * bar's default colours).
 */
public class TabItem {
    public final String title;
    public final int selectedIcon;
    public final int normalIcon;
    public final int selectedColor;
    public final int normalColor;

    public TabItem(String title, int selectedIcon, int normalIcon, int selectedColor, int normalColor) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }
}
