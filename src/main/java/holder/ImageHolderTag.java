package holder;

/**
 * What a feed card's view holder keeps between binds (its associated object): the more button's
 * click binder.
 */
public class ImageHolderTag {
    public ClickBinder clickBinder;
}
