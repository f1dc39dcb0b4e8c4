/*
 * Converts sizes between px, dp and sp using the density values stored in
 * GSBaseConstants.deviceInfoBean, rounding to an int by adding 0.5 and then truncating.
 */
package com.solvadex.utils;

import com.solvadex.base.GSBaseConstants;

public class TypeValue {
    /**
     * px → dp
     *
     * @param pxValue
     *            尺寸
     * @return 转换后的尺寸
     */
    public static int px2dp(float pxValue) {
        final float scale = GSBaseConstants.deviceInfoBean.getDensity();
        // Example: density 2.0 and 75 px gives 37.5 + 0.5 = 38 dp; because the cast truncates
        // toward zero, negative inputs round up, so -3 px gives -1.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * dp→ px
     *
     * @param dipValue
     *            尺寸
     * @return 转换后的尺寸
     */
    public static int dp2px(float dipValue) {
        final float scale = GSBaseConstants.deviceInfoBean.getDensity();
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * sp → px
     */
    public static int sp2px(float spValue) {
        // The sp conversions use the scaled density rather than the plain density.
        final float scale = GSBaseConstants.deviceInfoBean.getScaledDensity();
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * px → sp
     */
    public static int px2sp(float pxValue) {
        final float scale = GSBaseConstants.deviceInfoBean.getScaledDensity();
        return (int) (pxValue / scale + 0.5f);
    }
}
