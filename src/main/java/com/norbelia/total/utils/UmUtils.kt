/*
 * Wraps channel queries and a setup hook behind one object: init has an empty body and getUmKey
 * returns an empty string, while each remaining method returns exactly what the matching
 * AGChannelUtils call gives.
 */
package com.norbelia.total.utils

import android.content.Context
import androidx.annotation.Keep

object UmUtils {
    @Keep
    fun init(context: Context, isDebug: Boolean) {

    }

    @Keep
    fun getUmKey(): String {
        return ""
    }

    fun getChannel(): String {
        return AGChannelUtils.getChannel()
    }


    /**
     * Returns the same value as getChannel, because both read AGChannelUtils.getChannel().
     */
    fun getUmChannel(): String {
        return AGChannelUtils.getChannel()
    }


    fun isAnGuo(): Boolean {
        return AGChannelUtils.isAnGuo()
    }

    fun isHuaWei(): Boolean {
        return AGChannelUtils.isHuaWei()
    }

    fun isXiaomi(): Boolean {
        return AGChannelUtils.isXiaomi()
    }

    fun isOppo(): Boolean {
        return AGChannelUtils.isOppo()
    }

    fun isVivo(): Boolean {
        return AGChannelUtils.isVivo()
    }

    fun isBaidu(): Boolean {
        return AGChannelUtils.isBaidu()
    }


    fun isGoogle(): Boolean {
        return AGChannelUtils.isGoogle()
    }


    fun isYYB(): Boolean {
        return AGChannelUtils.isYYB()
    }

    fun isSanliuling(): Boolean {
        return AGChannelUtils.isSanliuling()
    }

    fun isHonor(): Boolean {
        return AGChannelUtils.isHonor()
    }

    fun isSamsung(): Boolean {
        return AGChannelUtils.isSamsung()
    }

    fun isWandoujia(): Boolean {
        return AGChannelUtils.isWandoujia()
    }
}
