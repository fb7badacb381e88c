/*
 * Finds the distribution channel of the installed app and checks it against known channel names.
 * getChannel reads the channel written by VasDolly's ChannelReaderUtil, then the AG_CHANNEL and
 * UMENG_CHANNEL manifest meta-data, and returns "anguo" if all of them are empty. Every is* check
 * computes the channel again, with no caching.
 */
package com.norbelia.total.utils

import com.norbelia.total.AGBase
import com.tencent.vasdolly.helper.ChannelReaderUtil

object AGChannelUtils {

    fun getChannel(): String {
        // If mContext is null, no source is read and the "anguo" default applies.
        val channel = AGBase.mContext?.let {
            var channel = ChannelReaderUtil.getChannel(it)
            if (channel.isNullOrEmpty()) {
                channel = ManifestUtils.getMetadata(it, "AG_CHANNEL")
            }
            if (channel.isNullOrEmpty()) {
                channel = ManifestUtils.getMetadata(it, "UMENG_CHANNEL")
            }
            channel
        }
        return if (channel.isNullOrEmpty()) "anguo" else channel
    }

    fun getUmChannel(): String {
        return getChannel()
    }

    fun isAnGuo(): Boolean {
        return "anguo" == getChannel()
    }

    fun isBaidu(): Boolean {
        return "baidu" == getChannel()
    }

    fun isGoogle(): Boolean {
        return "google" == getChannel()
    }

    fun isHonor(): Boolean {
        return "honor" == getChannel()
    }

    fun isHuaWei(): Boolean {
        return "huawei" == getChannel()
    }

    fun isOppo(): Boolean {
        return "oppo" == getChannel()
    }

    fun isSamsung(): Boolean {
        return "samsung" == getChannel()
    }

    fun isSanliuling(): Boolean {
        // sanliuling 360手机助手
        return "sanliuling" == getChannel()
    }

    fun isVivo(): Boolean {
        return "vivo" == getChannel()
    }

    fun isWandoujia(): Boolean {
        return "wandoujia" == getChannel()
    }

    fun isXiaomi(): Boolean {
        return "xiaomi" == getChannel()
    }

    fun isYYB(): Boolean {
        return "yyb" == getChannel()
    }
}
