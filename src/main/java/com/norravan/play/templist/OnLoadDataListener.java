/*
 * Callback that delivers a loaded ChapterList, or reports failure without any detail.
 */
package com.norravan.play.templist;

public interface OnLoadDataListener {
    void onLoadSuccess(ChapterList tempList);
    void onLoadFailed();
}
