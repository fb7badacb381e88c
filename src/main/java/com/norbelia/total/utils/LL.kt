package com.norbelia.total.utils

import unnamed.Logger

/**
 * Every call goes through Logger.root. Tagged overloads set the tag first.
 */
object LL {
    fun d(msg: String) {
        Logger.root.d(msg)
    }
    fun d(tag:String, msg: String) {
        Logger.root.tag(tag).d(msg)
    }

    fun i(msg: String) {
        Logger.root.i(msg)
    }
    fun i(tag:String,msg: String) {
        Logger.root.tag(tag).i(msg)
    }

    fun v(msg: String) {
        Logger.root.v(msg)
    }

    fun v(tag:String,msg: String) {
        Logger.root.tag(tag).v(msg)
    }
    fun w(msg: String) {
        Logger.root.w(msg)
    }
    fun w(tag:String,msg: String) {
        Logger.root.tag(tag).w(msg)
    }

    fun e(msg: String) {
        Logger.root.e(msg)
    }

    /**
     * The throwable is passed before the message.
     */
    fun e(tag:String,msg: String, throwable: Throwable) {
        Logger.root.tag(tag).e(throwable, msg)
    }
    fun e(tag:String,throwable: Throwable) {
        Logger.root.tag(tag).e(throwable)
    }

    fun e(tag:String,msg: String) {
        Logger.root.tag(tag).e(msg)
    }

}
