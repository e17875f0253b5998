/*
 * Describes one external platform account: source platform code and name, account name, fan and
 * play counts as strings, a link, a single cover and a cover list, and extra notes. It implements
 * BaseItem, and getItemType returns the int given to setItemType, so a list can tell its row kinds
 * apart using the ITEM_TYPE and ONTHER_TYPE constants.
 */
package com.lordaren.minemodule.model;

import java.util.ArrayList;

import item.BaseItem;

public class PlatformInfo implements BaseItem {

    /**
     * The two constants are the intended setItemType values; since itemType starts at 0, an
     * instance that is never set reads as ITEM_TYPE.
     */
    public static final int ITEM_TYPE = 0;
    public static final int ONTHER_TYPE = 1;

    private String fromPlat;
    private String fromPlatName;
    private String platName;
    /**
     * Counts are kept as strings, so they are shown as given and never parsed.
     */
    private String fansNum;
    private String platUrl;
    /**
     * cover and coverList are separate fields: setting one does not change the other.
     */
    private ArrayList<String> coverList;
    private String extraExplain;
    private String playNum;
    private String cover;

    private int itemType;

    public void setFromPlat(String fromPlat) {
        this.fromPlat = fromPlat;
    }

    public void setFromPlatName(String fromPlatName) {
        this.fromPlatName = fromPlatName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public void setPlatUrl(String platUrl) {
        this.platUrl = platUrl;
    }

    public void setCoverList(ArrayList<String> coverList) {
        this.coverList = coverList;
    }

    public void setExtraExplain(String extraExplain) {
        this.extraExplain = extraExplain;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public String getFromPlat() {
        return fromPlat;
    }

    public String getFromPlatName() {
        return fromPlatName;
    }

    public String getPlatName() {
        return platName;
    }

    public String getFansNum() {
        return fansNum;
    }

    public String getPlatUrl() {
        return platUrl;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public ArrayList<String> getCoverList() {
        return coverList;
    }

    public String getExtraExplain() {
        return extraExplain;
    }

    public String getPlayNum() {
        return playNum;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Prints under the label UploadOutStationBean, leaves out coverList and itemType, and prints
     * cover without quotes.
     */
    @Override
    public String toString() {
        return "UploadOutStationBean{" +
                "fromPlat='" + fromPlat + '\'' +
                ", fromPlatName='" + fromPlatName + '\'' +
                ", platName='" + platName + '\'' +
                ", fansNum='" + fansNum + '\'' +
                ", platUrl='" + platUrl + '\'' +
                ", cover=" + cover +
                ", extraExplain='" + extraExplain + '\'' +
                ", playNum='" + playNum + '\'' +
                '}';
    }
}
