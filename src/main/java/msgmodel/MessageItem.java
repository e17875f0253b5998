package msgmodel;

import model.ListItem;

/** A row of the message list; itemType picks the row's item provider. */
public class MessageItem extends ListItem {
    public int itemType;

    public int getItemType() {
        return itemType;
    }
}
