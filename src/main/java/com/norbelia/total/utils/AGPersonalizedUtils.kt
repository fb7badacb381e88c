package com.norbelia.total.utils

import com.norbelia.total.ads.AnGuoAds
import com.tencent.mmkv.MMKV

/**
 * 个性化设置工具类，提供存取/判定“个性化广告/推送”开关的统一入口
 */
object AGPersonalizedUtils {

    /** 广告屏蔽开关（true 表示屏蔽/不个性化，false 表示允许个性化） */
    const val KEY_AD_SHIELD = "ad_shield"

    /** 个性化推送开关（true 表示开启，false 表示关闭） */
    const val KEY_PERSONALIZED_PUSH = "personalized_push_enabled"

    /**
     * 是否允许个性化广告
     * @return true 允许；false 屏蔽/不个性化
     */
    fun isPersonalizedAdsEnabled(): Boolean =
        !MMKV.defaultMMKV().decodeBool(KEY_AD_SHIELD, /*defaultValue=*/false)

    /**
     * 是否允许个性化推送
     * @return true 允许；false 关闭
     */
    fun isPersonalizedPushEnabled(): Boolean =
        MMKV.defaultMMKV().decodeBool(KEY_PERSONALIZED_PUSH, /*defaultValue=*/true)

    /**
     * 设置是否允许个性化广告
     *
     * 说明：AnGuoAds.personalizedSwitch 的参数表示屏蔽个性化，
     * 因此此处传入取反值。
     *
     * @param enabled true 允许个性化广告；false 屏蔽/不个性化
     */
    fun setPersonalizedAdsEnabled(enabled: Boolean) {
        // personalizedSwitch takes a shield flag, so enabled=true passes false. Reads come from
        // KEY_AD_SHIELD, which is absent by default and then means enabled.
        AnGuoAds.personalizedSwitch(!enabled)
    }

    /**
     * 设置是否允许个性化推送
     *
     * @param enabled true 启用；false 关闭
     */
    fun setPersonalizedPushEnabled(enabled: Boolean) {
        // An unset key reads as true, so push stays enabled until false is stored here.
        MMKV.defaultMMKV().encode(KEY_PERSONALIZED_PUSH, enabled)
    }
}
