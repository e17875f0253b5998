package app.book.listener;

import app.observer.AccountObserverBase;
import app.observer.ClassGetter;

public interface AlbumListener extends AccountObserverBase {

  int STATE_IDLE = 1;

  int STATE_PLAYING = 2;

  int STATE_PAUSED = 3;

  ClassGetter LISTENER_CLASS = AlbumEvents::getListenerClass;

  void onTrackStart(String trackId);

  void onTrackChanged(String oldTrackId, String newTrackId);

  void onStatusChanged(int state);

  void onTrackProgress(String trackId, int progress);

  void onAlbumLoaded(String trackId);

  void onTrackFailed(String trackId, String errorMsg);

  void onTrackError(String trackId);

  void onPlayPaused(String trackId);

  void onPlayResumed(String trackId);

  void onPlayStopped(String trackId);
}
