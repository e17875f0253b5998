package report;

/**
 * Where a page or item sits for statistics: the page path (libPath, names joined by '-'), the
 * channel name (lcn) and the position in it (lcnIndex, -1 for none). Made by ChannelHelper.
 */
public class ReportContext implements java.io.Serializable {
    private final String libPath;
    private final String lcn;
    private final int lcnIndex;

    public ReportContext(String libPath, String lcn, int lcnIndex) {
        this.libPath = libPath == null ? "" : libPath;
        this.lcn = lcn == null ? "" : lcn;
        this.lcnIndex = lcnIndex;
    }

    public String getLibPath() {
        return libPath;
    }

    public String getLcn() {
        return lcn;
    }

    public int getLcnIndex() {
        return lcnIndex;
    }

    @Override
    public String toString() {
        return libPath + "|" + lcn + "|" + lcnIndex;
    }
}
