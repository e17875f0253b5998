package logapi;

/** Play info bound to the next audio track for play-time reporting. */
public interface LogParams {
    long contentId();

    long audioDurationMs();

    int playType();

    int audioType();

    default int extraFlag() {
        return 0;
    }
}
