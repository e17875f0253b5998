package album;

/**
 * Album state observer on event.EventBus under {@link #TYPE}.
 */
public interface AlbumObserver {
    String TYPE = AlbumObserver.class.getName();

    void onAlbumStateChanged(boolean isEmpty, boolean isLogOut);
}
