package report;

import android.text.TextUtils;

/**
 * Builds ReportContexts: a root from a source, a child per module or item below a parent.
 */
public final class ChannelHelper {
    private static final String SEPARATOR = "-";

    private ChannelHelper() {
    }

    public static ReportContext create(String libPath, String lcn, int index) {
        return new ReportContext(libPath, lcn, index);
    }

    /**
     * A root whose path starts with the channel name.
     */
    public static ReportContext create(String lcn, int index) {
        return new ReportContext(lcn, lcn, index);
    }

    public static ReportContext withChannel(ReportContext parent, String name) {
        return withChannel(parent, name, -1);
    }

    /**
     * The child named name at position index of parent; its path is the parent's path plus name.
     */
    public static ReportContext withChannel(ReportContext parent, String name, int index) {
        String parentPath = parent == null ? "" : parent.getLibPath();
        String child = name == null ? "" : name;
        String path = TextUtils.isEmpty(parentPath) ? child
                : TextUtils.isEmpty(child) ? parentPath : parentPath + SEPARATOR + child;
        return new ReportContext(path, child, index);
    }

    /**
     * The context itself, or an empty one for null, so readers need no null check.
     */
    public static ReportContext forContext(ReportContext context) {
        return context != null ? context : new ReportContext("", "", -1);
    }
}
