/*
 * Reads byte payloads from the MOBILEAD_CACHE category of the shared cache, using expiry and
 * network state to decide whether an entry may be used; its own task body is empty.
 */
package com.mironor.weex.mod.offline;

import android.text.TextUtils;

import com.norravan.mod.receiver.network.NetworkStateUtil;

import event.EventBus;

import storage.CacheManager;

public class AdDownloadRunner extends EventBus.Task {
    public static final String CACHE_MOBILEAD_CATEGORY = "MOBILEAD_CACHE";

    public static boolean isOutOfTime(String id) {
        return CacheManager.getInstance().isOutOfTime(CACHE_MOBILEAD_CATEGORY, id);
    }

    public static byte[] getXmlByCache(String id) {
        boolean ot = isOutOfTime(id);
        // met is true when offline or metered, so an expired entry is refused only on an unmetered
        // connection and is still read otherwise.
        boolean met = !(NetworkStateUtil.isNetworkConnected() &&
                !NetworkStateUtil.isMetered());
        // 缓存过期且网络可用时不使用缓存
        if (ot && !met) {
            return null;
        }

        byte[] bytes = null;
        if (TextUtils.isEmpty(id)) {
            return bytes;
        }

        byte[] cache = CacheManager.getInstance().read(CACHE_MOBILEAD_CATEGORY, id);
        // Entries over 102400 bytes are deleted and reported absent; exactly 102400 is returned.
        if (cache != null && cache.length > 100 * 1024) {
            bytes = null;
            CacheManager.getInstance().delete(CACHE_MOBILEAD_CATEGORY, id);
        } else {
            bytes = cache;
        }

        return bytes;
    }

    @Override
    public void call() {
    }
}
