/*
 * Throttles clicks app-wide through one timestamp shared by both overloads, so a click accepted on
 * one button blocks clicks on any button until the interval passes.
 */
package com.norbelia.total.utils.click

object FastClickUtils {
    private const val TWICE_INTERVAL = 500L
    private var sLastClickTime: Long = 0

    /**
     * 短时间不允许连续点击按钮事件
     */
    fun validClick(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        // With the last accepted click at 1000 ms, a click at 1400 is rejected and keeps the
        // timestamp, while one at 1501 passes.
        if (currentTimeMillis - sLastClickTime > TWICE_INTERVAL) {
            sLastClickTime = currentTimeMillis
            return true
        }
        return false
    }

    /**
     * 短时间不允许连续点击按钮事件
     */
    fun validClick(twiceInterval: Long): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - sLastClickTime > twiceInterval) {
            sLastClickTime = currentTimeMillis
            return true
        }
        return false
    }
}
