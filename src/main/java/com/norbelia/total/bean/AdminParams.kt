package com.norbelia.total.bean

/**
 * The server-side app config (GET netWorkParams), cached in MMKV. The same shape also describes
 * the developer's other apps in the market list. String ids left empty fall back to the string
 * resources in AGChannelParamsUtils.
 */
data class AdminParams(
    val name: String = "",
    val package_name: String = "",
    val version_code: Int = 0,
    val version_name: String = "",
    val update_str: String = "",
    val down_app_url: String = "",
    /** Size in KB. */
    val apk_file_size: Long = 0L,
    val logo_url: String = "",
    val app_desc: String = "",
    /** Channels, separated by "|". */
    val alias: String = "",
    /** Channel keys, separated by "|". */
    val params: String = "",
    val json_params: String = "",
    val track_switch: Int = 0,
    val openHelp: Int = 0,
    val vip_membership_privileges: String = "",
    val month_price_1: Double = 0.0,
    val month_price_3: Double = 0.0,
    val month_price_12: Double = 0.0,
    val permanent_price: Double = 0.0,
    val qq_hulian_app_id: String = "",
    val pay_wechat_app_id: String = "", val supportWechatLogin: Boolean = false,
    val pay_alipay_app_id: String = "",
    val sub_channel_id: String = "",
    val main_package_name: String = "",
    val registration_number: String = "",
    val um_sdk_auth_info: String = "",
    val pangolin_app_id: String = "",
    val pangolin_open_screen_id: String = "",
    val pangolin_banner_id: String = "",
    val pangolin_new_insert_id: String = "",
    val pangolin_native_express_id: String = "",
    val pangolin_excitation_id: String = "",
    val pangolin_gro_more_open_screen_id: String = "",
    val pangolin_gro_more_banner_id: String = "",
    val pangolin_gro_more_insert_full_id: String = "",
    val pangolin_gro_more_excitation_id: String = "",
    val pangolin_gro_more_express_id: String = "",
)
