package model;

import msgmodel.MessageItem;

/** A division row of the message list (a line of text between unread and read messages). */
public class TextInfo extends MessageItem {
    public static final int TYPE_DIVISION = 101;

    public String text;

    public TextInfo(String text) {
        this.text = text;
        this.itemType = TYPE_DIVISION;
    }

    public String getText() {
        return text;
    }
}
