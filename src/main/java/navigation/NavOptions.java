package navigation;

/**
 * How AppNavigator opens a page: its tag (default: the fragment class name), whether the page
 * below stays (addToBackStack false replaces the current top page) and the animation.
 */
public class NavOptions {

    public final String tag;
    public final boolean addToBackStack;
    public final boolean animated;
    public final int animType;

    public NavOptions(NavOptionsBuilder builder) {
        this.tag = builder.tag;
        this.addToBackStack = builder.addToBackStack;
        this.animated = builder.animated;
        this.animType = builder.animType;
    }

    public static class NavOptionsBuilder {
        public String tag;
        public boolean addToBackStack = true;
        public boolean animated = true;
        public int animType;

        public NavOptionsBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public NavOptionsBuilder setAddToBackStack(boolean addToBackStack) {
            this.addToBackStack = addToBackStack;
            return this;
        }

        public NavOptionsBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public NavOptionsBuilder setAnimType(int animType) {
            this.animType = animType;
            return this;
        }

        public NavOptions build() {
            return new NavOptions(this);
        }
    }
}
