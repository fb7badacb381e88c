package com.norbelia.total.bean

/**
 * The stored login params are the signed-in user itself: AGV2UserUtils.getLoginParams() returns an
 * AGV2UserInfo, which the modify-email and modify-phone screens hold as LoginParam.
 */
typealias LoginParam = AGV2UserInfo
