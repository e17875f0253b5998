package channel;

import com.syrinor.indexpage.index.content.provider.rectwithbgcolor.RectWithBgColorAdapter;

import app.card.RectBgCard;
import app.feed.ListBlockProvider;
import report.ReportContext;

/** Feed cards of type 111 (RECT_WITH_BG_COLOR): covers on their palette colour in a row. */
public class ChannelBlockProvider extends ListBlockProvider<RectBgCard, RectBgCard.RectBgItem> {
    public ChannelBlockProvider(ReportContext parent) {
        super(parent, "RECT_WITH_BG_COLOR", RectBgCard.class, card -> card.items, RectWithBgColorAdapter::new, 0);
    }

    @Override
    public int viewType() {
        return 111;
    }
}
