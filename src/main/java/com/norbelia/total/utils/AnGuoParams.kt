/*
 * Caches server-sent AdminParams in MMKV under one key; setParams writes it and switches tracking,
 * while each query re-reads that copy to match the channel, parse JSON config or compare versions.
 */
package com.norbelia.total.utils

import com.norbelia.total.AGBase
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.tracker.AppTracker
import com.google.gson.Gson

object AnGuoParams {
    /**
     * 通过 alias 字段判断当前渠道是否在列表中
     */
    fun getNetParamsByAlias(): Boolean {
        val netWorkParams = AnGuoParams.getNetWorkParams()
        val alias = netWorkParams?.alias ?: ""
        // Entries are "|"-separated and must equal the channel exactly, so "a|b" matches channel
        // "b" but not "ab".
        val split = alias.split("|")
        if (split.isNotEmpty()) {
            return split.contains(UmUtils.getUmChannel())
        }
        return false
    }

    /**
     * 通过 json 的方式获取渠道相关参数
     */
    fun <T> getNetParamsByJson(clazz: Class<T>): T {
        val netWorkParams = AnGuoParams.getNetWorkParams()
        // With nothing cached, json_params is null, and Gson then returns null despite the
        // non-null T.
        val adParams = Gson().fromJson(netWorkParams?.json_params, clazz)
        return adParams
    }


    /**
     * 通过包含的方式，判断是否是渠道
     */
    fun getNetParamsByParams(key: String): Boolean {
        val netWorkParams = AnGuoParams.getNetWorkParams()
        val params: String = netWorkParams?.params ?: ""
        val split = params.split("|")
        if (split.isNotEmpty()) {
            // This is a substring test on each entry: params "ab|cd" with key "c" gives true.
            return split.any { it.contains(key) }
        }
        return false
    }

    /**
     * 获取缓存参数
     */
    fun getNetWorkParams(): AdminParams? {
        val netWorkParams = MMKVUtils.get("ag_net_params", AdminParams::class.java)
        return netWorkParams
    }

    /**
     * 当前版本是否与服务端配置的版本一致
     */
    fun isServiceVersion(): Boolean {
        val netWorkParams = getNetWorkParams()
        // Version code and version name must both match the installed build.
        return netWorkParams?.version_code == AppUtils.getVersionCode(AGBase.mContext) &&
                netWorkParams?.version_name == AppUtils.getVersionName(AGBase.mContext)
    }

    /**
     * 保存网络参数
     */
    fun setParams(adminParams: AdminParams) {
        MMKVUtils.put("ag_net_params", adminParams)
        // 根据 track_switch 开关控制埋点追踪
        AppTracker.setTrackingEnabled(adminParams.track_switch == 1)
    }
}
