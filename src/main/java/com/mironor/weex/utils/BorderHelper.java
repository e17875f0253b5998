/*
 * Holds per-position border radii in a sparse array created on the first set, and reads back a
 * zero default for any position never set.
 */
package com.mironor.weex.utils;

import android.util.SparseArray;

import com.taobao.weex.base.FloatUtil;

public class BorderHelper {
    private static final float DEFAULT_RADIUS = 0;

    public SparseArray<Float> mBorderRadiusHolder;

    public void setBorderRadius(int position, float radius) {
        if (mBorderRadiusHolder == null) {
            mBorderRadiusHolder = new SparseArray<>();
            // 位置5存放默认圆角
            mBorderRadiusHolder.put(5, DEFAULT_RADIUS);
        }
        // Writes only when the new radius differs from the stored or default value, compared with
        // the SDK's float helper; setting 0 on an unset position therefore stores nothing.
        if (!FloatUtil.floatsEqual(KwBorderUtil.fetchFromSparseArray(
                mBorderRadiusHolder, position, DEFAULT_RADIUS), radius)) {
            KwBorderUtil.updateSparseArray(mBorderRadiusHolder, position, radius);
        }
    }

    public float getRadius(int position) {
        return KwBorderUtil.fetchFromSparseArray(mBorderRadiusHolder, position, DEFAULT_RADIUS);
    }

}
