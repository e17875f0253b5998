package model;

/**
 * A reported list item wrapping its data (the payload type of app.callback2.ItemEventListener).
 */
public interface ItemModel<T> {
}
