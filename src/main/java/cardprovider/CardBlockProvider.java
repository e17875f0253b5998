/*
 * Binds horizontal-list feed cards of view type 108 with the shared ListHorSlideAdapter.
 */
package cardprovider;

import com.syrinor.indexpage.index.content.provider.listhor.ListHorSlideAdapter;

import app.card.HorizontalListEntity;
import app.feed.ListBlockProvider;
import report.ReportContext;

/** Feed cards of type 108 (LIST_HOR): albums in a row that scrolls. */
public class CardBlockProvider extends ListBlockProvider<HorizontalListEntity, HorizontalListEntity.HorizontalListItem> {
    public CardBlockProvider(ReportContext parent) {
        // Same card class and adapter as CardListProvider; only the last argument differs, 0 here
        // against 3 there.
        super(parent, "LIST_HOR", HorizontalListEntity.class, card -> card.items, ListHorSlideAdapter::new, 0);
    }

    @Override
    public int viewType() {
        return 108;
    }
}
