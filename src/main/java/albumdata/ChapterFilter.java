package albumdata;

/**
 * Which chapters of an album a list shows (a chapter list status).
 */
public class ChapterFilter {
    public final int listType;

    public ChapterFilter(int listType) {
        this.listType = listType;
    }
}
