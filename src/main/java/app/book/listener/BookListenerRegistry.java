package app.book.listener;

import observer.ClassGetter;

public final class BookListenerRegistry {

  static {
    // makes DownloadListener initialize together with this class
    ClassGetter listenerClass = DownloadListener.LISTENER_CLASS;
  }

  public static Class getListenerClass() {
    return DownloadListener.class;
  }
}
