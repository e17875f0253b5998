/*
 * Download observer with three abstract callbacks; LISTENER_CLASS reports DownloadListener through
 * BookListenerRegistry.getListenerClass.
 */
package app.book.listener;

import observer.AccountObserverBase;
import observer.ClassGetter;

public interface DownloadListener extends AccountObserverBase {
  ClassGetter LISTENER_CLASS = BookListenerRegistry::getListenerClass;

  void onDownloadProgress(int progress);

  void onDownloadStatus(int status);

  void onCancel();
}
