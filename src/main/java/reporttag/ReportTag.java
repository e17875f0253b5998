/*
 * Configures ListBlockProvider with the TagHeadEntity card class, a function reading each card's
 * items and TagHeadAdapter's constructor, under the parent report context.
 */
package reporttag;

import com.syrinor.indexpage.index.content.provider.taghead.TagHeadAdapter;

import app.card.TagHeadEntity;
import app.feed.ListBlockProvider;
import report.ReportContext;

/** Feed cards of type 107 (TAG_HEAD): tag heads in a row. */
public class ReportTag extends ListBlockProvider<TagHeadEntity, TagHeadEntity.TagHeadItem> {
    public ReportTag(ReportContext parent) {
        super(parent, "TAG_HEAD", TagHeadEntity.class, card -> card.items, TagHeadAdapter::new, 0);
    }

    @Override
    public int viewType() {
        return 107;
    }
}
