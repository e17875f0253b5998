package model;

import msgmodel.MessageItem;

/**
 * One message of the message centre (as the server sends it). itemType: TYPE_SYSTEM, TYPE_OFFICIAL,
 * TYPE_REVIEW; readStatus 0 = read, anything else = unread.
 */
public class MessageInfo extends MessageItem {
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_OFFICIAL = 2;
    public static final int TYPE_REVIEW = 3;

    public int channel;
    public Integer readStatus;
    public String title;
    public String content;
    public String sender;
    public String imageUrl;
    public String createTime;
    public String badgeNum;
    public String remindType;
    public String scheme;

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSender() {
        return sender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getBadgeNum() {
        return badgeNum;
    }

    public String getRemindType() {
        return remindType;
    }

    public String getScheme() {
        return scheme;
    }
}
