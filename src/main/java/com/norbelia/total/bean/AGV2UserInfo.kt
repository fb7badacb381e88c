package com.norbelia.total.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The signed-in user, as GET userInfo returns it. Kept in MMKV as JSON, posted on EventBus at
 * sign-in and passed as the intent extra "user_info", so it is Serializable. The WeChat fields are
 * vars because unbinding clears them in place before the bean is saved again.
 */
data class AGV2UserInfo(
    val user_id: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val phone_number: String = "",
    val area_code: String = "",
    val email: String = "",
    var password: String = "",
    var is_bind_wechat: Boolean = false,
    var wechat_bound: Boolean = false,
    var wechat_openid: String = "",
    var wechat_nickname: String = "",
    @SerializedName("wechat_mp_bound")
    val isWechatMPBound: Boolean? = null,
    val can_wechat_mp_free_unlock: Boolean? = null,
    @SerializedName("permanent_vip")
    val isPermanentVIP: Boolean = false,
    /** VIP end as a Unix time, in seconds or milliseconds; 0 means never VIP. */
    val vip_expire_time: Long = 0L,
    @SerializedName("vip_msg")
    val vipStatusMessage: String = "",
) : Serializable {

    /** True while the VIP has not expired; a permanent VIP never expires. */
    fun isVip(): Boolean {
        if (isPermanentVIP) return true
        val expireMs = if (vip_expire_time < 100_000_000_000L) vip_expire_time * 1000 else vip_expire_time
        return expireMs > System.currentTimeMillis()
    }

    val isWechatBound: Boolean get() = is_bind_wechat || wechat_bound

    fun hasPassword(): Boolean = password.isNotEmpty()

    /** Whether the account can still sign in once WeChat is unbound. */
    fun hasOtherLoginMethod(): Boolean = phone_number.isNotEmpty() || email.isNotEmpty()

    /** "+86 138****5678"; empty when no phone is bound. */
    val formatPhone: String
        get() {
            if (phone_number.isEmpty()) return ""
            val masked = if (phone_number.length >= 7) {
                phone_number.replaceRange(3, phone_number.length - 4, "****")
            } else phone_number
            return if (area_code.isEmpty()) masked else "+$area_code $masked"
        }

    /** ARGB colour of a VIP's nickname: gold for permanent VIP, orange otherwise. */
    fun getNickNameColor(): Int = if (isPermanentVIP) 0xFFD4A017.toInt() else 0xFFFF8C00.toInt()
}
