package cardprovider;

import com.syrinor.indexpage.index.content.provider.listhor.ListHorSlideAdapter;

import app.card.HorizontalListEntity;
import app.feed.ListBlockProvider;
import report.ReportContext;

/** Feed cards of type 109 (LIST_HOR): albums in a fixed grid of three. */
public class CardListProvider extends ListBlockProvider<HorizontalListEntity, HorizontalListEntity.HorizontalListItem> {
    public CardListProvider(ReportContext parent) {
        super(parent, "LIST_HOR", HorizontalListEntity.class, card -> card.items, ListHorSlideAdapter::new, 3);
    }

    @Override
    public int viewType() {
        return 109;
    }
}
