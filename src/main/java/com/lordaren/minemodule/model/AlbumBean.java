/*
 * Holds one album's stats for a list: subscriber, play and listener counts, play duration, a
 * detail link and a refreshed flag. It adds these to BaseAlbumInfo and implements BaseItem, so a
 * list can pick a row layout from getItemType.
 */
package com.lordaren.minemodule.model;

import item.BaseItem;

public class AlbumBean extends BaseAlbumInfo implements BaseItem {

    /**
     * ITEM_TYPE and EMPTY_TYPE are the values setType is meant to take, marking a real album row
     * or an empty placeholder row.
     */
    public static final int ITEM_TYPE = 0;
    public static final int EMPTY_TYPE = 1;

    private String moreDetailUrl;
    private long subscribe;
    private long playCnt;
    private long playUserCnt;
    private float playDuration;
    private boolean refreshed;

    private int type;

    public String getMoreDetailUrl() {
        return moreDetailUrl;
    }

    public void setMoreDetailUrl(String moreDetailUrl) {
        this.moreDetailUrl = moreDetailUrl;
    }

    public long getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(long subscribe) {
        this.subscribe = subscribe;
    }

    public long getPlayCnt() {
        return playCnt;
    }

    public void setPlayCnt(long playCnt) {
        this.playCnt = playCnt;
    }

    public long getPlayUserCnt() {
        return playUserCnt;
    }

    public void setPlayUserCnt(long playUserCnt) {
        this.playUserCnt = playUserCnt;
    }

    public float getPlayDuration() {
        return playDuration;
    }

    /**
     * Takes a long and widens it into the float field, so very large values lose precision.
     */
    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    /**
     * Returns whatever setType stored, which is 0 (ITEM_TYPE) until a setter runs.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A flag kept on the bean itself, so it lasts as long as this instance does.
     */
    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public boolean isRefreshed() {
        return refreshed;
    }
}
