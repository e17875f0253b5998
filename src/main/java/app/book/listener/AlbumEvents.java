/*
 * Static receivers for every AlbumListener default callback: each notify method takes the listener
 * plus that callback's arguments and has an empty body, so a callback that is not overridden does
 * nothing. The static block reads AlbumListener.LISTENER_CLASS, which is a method reference back
 * to getListenerClass, and getListenerClass reports AlbumListener as the observed type.
 */
package app.book.listener;

import observer.ClassGetter;

public final class AlbumEvents {

  static {
    // makes AlbumListener initialize together with this class
    ClassGetter listenerClass = AlbumListener.LISTENER_CLASS;
  }

  public static void notifyTrackStart(AlbumListener observer, String albumId) {}

  public static void notifyTrackChanged(
      AlbumListener observer, String oldTrackId, String newTrackId) {}

  public static void notifyStatusChanged(AlbumListener observer, int state) {}

  public static void notifyTrackProgress(AlbumListener observer, String trackId, int progress) {}

  public static void notifyAlbumLoaded(AlbumListener observer, String trackId) {}

  public static void notifyTrackFailed(AlbumListener observer, String trackId, String errorMsg) {}

  public static void notifyPlayPaused(AlbumListener observer, String trackId) {}

  public static void notifyPlayResumed(AlbumListener observer, String trackId) {}

  public static void notifyPlayStopped(AlbumListener observer, String trackId) {}

  public static void notifyPlayCompleted(AlbumListener observer, String trackId) {}

  public static Class getListenerClass() {
    return AlbumListener.class;
  }
}
