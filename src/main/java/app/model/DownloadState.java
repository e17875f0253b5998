/*
 * Plain download status record with file, progress and position fields, plus state codes.
 */
package app.model;

public class DownloadState {
    public static final int STATE_IDLE    = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_ERROR   = -1;
    public String fileName;
    public String path;
    public String mimeType;
    public boolean paused = false;
    public int    progress     = 0;
    public String title;
    public String url;
    public long   position;
    public long   duration;

    /**
     * True for state 4 and for STATE_ERROR; IDLE and RUNNING are not terminal.
     */
    public static boolean isTerminal(int state) {
        return 4 == state || DownloadState.STATE_ERROR == state;
    }
}
