package item;

/**
 * A feed entry; getItemType picks the view type (provider) that shows it.
 */
public interface BaseItem {
    int getItemType();
}
