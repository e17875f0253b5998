package app.book.listener;

import app.observer.AccountObserverBase;
import app.observer.ClassGetter;

public interface DownloadListener extends AccountObserverBase {
  ClassGetter LISTENER_CLASS = BookListenerRegistry::getListenerClass;

  void onDownloadProgress(int progress);

  void onDownloadStatus(int status);

  void onCancel();
}
