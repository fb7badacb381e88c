package com.norbelia.total.bean

/**
 * Reasons passed to LoginCallback.onFailure; UNKNOWN covers any failure that matches none of the
 * other cases.
 */
enum class LoginFailedStatus {
    CANCEL,                        // 取消登录
    NETWORK_ERROR,                 // 网络异常
    SERVER_ERROR,                  // 服务器错误

    // 账号/验证码错误
    ACCOUNT_ERROR,                 // 账号错误
    VERIFICATION_CODE_ERROR,        // 验证码错误

    // 验证码登录错误
    VERIFICATION_CODE_SEND_FAILED, // 发送验证码失败
    VERIFICATION_CODE_SEND_LIMIT,  // 发送验证码超限（次数或间隔）

    // 第三方登录错误
    THIRD_PARTY_LOGIN_FAILED,      // 第三方登录失败
    THIRD_PARTY_NOT_BOUND,         // 第三方未绑定账号
    THIRD_PARTY_ALREADY_BOUND,     // 第三方已绑定账号

    TOO_FREQUENT,                   // 操作太频繁
    ACTIVITY_INVALID,              // Activity 不存在或已销毁，无法进行登录
    EXCEPTION,                      // 异常
    TIMEOUT,                        // 操作超时
    UNKNOWN                        // 未知错误
}
