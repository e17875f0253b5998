package contract;

/**
 * A screen that shows a progress message while work runs.
 */
public interface ChapterListContract {
    void setLoading(boolean show, String message);

    /** Called once the Weex engine has its modules; nothing else to prepare. */
    static void init() {
    }
}
