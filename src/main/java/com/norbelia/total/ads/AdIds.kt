/*
 * Supplies the ad unit and app identifiers, each returned as an empty string, and reports
 * mediation as unavailable by always returning false.
 */
package com.norbelia.total.ads

object AdIds {
    fun splashUnitId(): String {
        return ""
    }
    fun getBannerId():String{
        return ""
    }
    fun getAppId():String{
        return ""
    }
    fun canUseMediation(): Boolean {
        return false
    }

    fun getLogId(): String {
        return ""
    }

    fun getInsertId(): String {
        return ""
    }

    fun getRewardAd(): String {
        return ""
    }

    fun getOpenId(): String {
        return ""
    }
}
