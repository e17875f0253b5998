package app.book.listener;

import androidx.annotation.NonNull;

import com.norravan.mod.bean.BookBean;

import app.observer.AccountObserverBase;
import app.observer.ClassGetter;

public interface BookListener extends AccountObserverBase {
    ClassGetter CLASS_PROVIDER = new ClassGetter() {
        @Override
        public Class<? extends AccountObserverBase> getAClass() {
            return BookListener.class;
        }
    };

    void onBookPublished(@NonNull BookBean book);

    void onBookUpdated(@NonNull BookBean book);

    void onListRefresh();

    void onDeleteAlbumSuc(long bookId);

    void onAlbumRenamed(long bookId, String title);

    void onDeleteChapterSuc(long bookId, long chapterId);

    void onChapterTitleChanged(long bookId, long chapterId, String title);

    void onChapterRenamed(long bookId, long chapterId, String title);

    void onChapterInfoUpdate(long bookId, long chapterId);

    void onChapterPublish(long bookId, long chapterId);
}
