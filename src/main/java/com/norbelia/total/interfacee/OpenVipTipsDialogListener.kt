/*
 * Callbacks for a VIP prompt dialog, where only onOpenVipClick and onDoSomething must be
 * implemented. The rest default to no-op, UnLockFunctionMode.All, and a cost of 100 points.
 */
package com.norbelia.total.interfacee

import com.norbelia.total.bean.UnLockFunctionMode

interface OpenVipTipsDialogListener {
    fun onOpenVipClick()

    fun onCancel() {}

    fun onDoSomething()

    fun costIntegralMode(): UnLockFunctionMode = UnLockFunctionMode.All

    /**
     * 积分不足时回调。
     * @param currentIntegral 当前积分
     * @param requiredIntegral 需要的积分
     */
    fun onInsufficientIntegral(currentIntegral: Long, requiredIntegral: Int) {}

    /**
     * @return 需要多少积分
     */
    fun costIntegral(): Int {
        return 100
    }
}
