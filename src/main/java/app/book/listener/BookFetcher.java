/*
 * Callback-based contract for fetching a book, or one chapter of it, as a string; results arrive
 * through ResultCallback, and FailableCallback adds onFail with an error message.
 */
package app.book.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import report.ReportContext;

public interface BookFetcher {
  void fetchBook(@Nullable ReportContext ctx, @NonNull final ResultCallback<String> callback);

  void fetchChapter(
      @Nullable ReportContext ctx,
      long bookId,
      long chapterId,
      @NonNull final ResultCallback<String> callback);

  interface ResultCallback<T> {

    void onResult(T result);

    void onCancel();
  }

  interface FailableCallback<T> extends ResultCallback<T> {

    void onFail(String msg);
  }
}
