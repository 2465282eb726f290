/*
 * Filters rapid repeated clicks using one process-wide record of the last clicked view id and its
 * click time, which both methods read and overwrite. A click counts as rapid only when it has the
 * same view id as the previous click and comes less than 1500 ms after it. A click on a different
 * id replaces the record and always passes.
 */
package com.dalvadex.common.resource;

import android.view.View;

/**
 * 快速点击防护工具
 */
public final class ClickGuard {
    /**
     * 上次点击的控件ID
     */
    private static volatile int lastViewId;
    /**
     * 上次点击时间
     */
    private static volatile long lastClickTime;

    /**
     * 快速连续点击过滤（点击同一个控件或未指定控件，每次点击间隔1.5秒）
     *
     * @param view 可选
     * @return true快速点击
     */
    public static boolean isRapidClick(final View view) {
        // The previous time is read before anything is written, so the gap is measured against the
        // prior click rather than against this one.
        final long oldLastClickTime = lastClickTime;
        final long currClickTime = System.currentTimeMillis();

        // A null view counts as id 0, which is also the initial stored id. The first null-view
        // click is therefore compared with a stored time of 0 and passes.
        final int currViewId = null == view
                ? 0
                : view.getId();
        final boolean rapid;
        if (currViewId == lastViewId) {
            // The time is refreshed even when the click is rapid, so the window slides. After a
            // click at 0 ms, clicks on the same view at 1000 and 2000 ms both count as rapid,
            // because each gap is 1000 ms.
            lastClickTime = currClickTime;
            //点击同一个控件
            rapid = currClickTime - oldLastClickTime < 1500;
        } else {
            lastViewId = currViewId;
            lastClickTime = currClickTime;
            //与上次点击不是同一个控件
            rapid = false;
        }
        return rapid;
    }

    /**
     * 快速连续点击过滤（点击同一个控件或未指定控件，每次点击间隔1.5秒）
     *
     * @param view      null控件
     * @param millisDef 未使用
     * @return true快速点击
     */
    private static boolean isRapidClickWithDelay(final View view, final long millisDef) {
        final long oldLastClickTime = lastClickTime;
        final long currClickTime = System.currentTimeMillis();

        final int currViewId = null == view
                ? 0
                : view.getId();
        final boolean rapid;
        if (currViewId == lastViewId) {
            lastClickTime = currClickTime;
            //点击同一个控件
            rapid = currClickTime - oldLastClickTime < 1500;
        } else {
            lastViewId = currViewId;
            lastClickTime = currClickTime;
            //与上次点击不是同一个控件
            rapid = false;
        }
        return rapid;
    }
}
