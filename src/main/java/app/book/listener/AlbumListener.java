/*
 * Observer interface for album playback events whose default methods each pass this and their
 * arguments to the matching AlbumEvents method, so implementers override only the callbacks they
 * need.
 */
package app.book.listener;

import observer.AccountObserverBase;
import observer.ClassGetter;

public interface AlbumListener extends AccountObserverBase {

  /**
   * Playback states as plain ints; onStatusChanged forwards whatever int it receives without
   * checking it against these.
   */
  int STATE_IDLE = 1;

  int STATE_PLAYING = 2;

  int STATE_PAUSED = 3;

  ClassGetter LISTENER_CLASS = AlbumEvents::getListenerClass;

  default void onTrackStart(String trackId) {
    AlbumEvents.notifyTrackStart(this, trackId);
  }

  default void onTrackChanged(String oldTrackId, String newTrackId) {
    AlbumEvents.notifyTrackChanged(this, oldTrackId, newTrackId);
  }

  default void onStatusChanged(int state) {
    AlbumEvents.notifyStatusChanged(this, state);
  }

  default void onTrackProgress(String trackId, int progress) {
    AlbumEvents.notifyTrackProgress(this, trackId, progress);
  }

  default void onAlbumLoaded(String trackId) {
    AlbumEvents.notifyAlbumLoaded(this, trackId);
  }

  default void onTrackFailed(String trackId, String errorMsg) {
    AlbumEvents.notifyTrackFailed(this, trackId, errorMsg);
  }

  /**
   * Unlike the other callbacks, this one has an empty body and forwards nothing to AlbumEvents.
   */
  default void onTrackError(String trackId) {
  }

  default void onPlayPaused(String trackId) {
    AlbumEvents.notifyPlayPaused(this, trackId);
  }

  default void onPlayResumed(String trackId) {
    AlbumEvents.notifyPlayResumed(this, trackId);
  }

  default void onPlayStopped(String trackId) {
    AlbumEvents.notifyPlayStopped(this, trackId);
  }
}
