package app.callback2;

import model.ItemModel;

import click.ClickSource;

/**
 * cellIndex is passed as a String, not as an int position.
 */
public interface ItemEventListener {
    /**
     * @param item      model
     * @param cellIndex index
     * @param source    来源
     */
    void onReport(ItemModel<?> item, String cellIndex, ClickSource source);
}
