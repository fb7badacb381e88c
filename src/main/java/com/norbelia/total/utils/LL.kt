/*
 * A thin logging facade over Timber with one set of overloads per level; what gets output depends
 * on which Timber trees the app has planted.
 */
package com.norbelia.total.utils

import timber.log.Timber

/**
 * Every call goes through Timber. Tagged overloads set the tag first.
 */
object LL {
    fun d(msg: String) {
        Timber.d(msg)
    }
    fun d(tag:String, msg: String) {
        // Timber.tag applies only to the next log call on this thread, so the tag and the log call
        // stay in one chain.
        Timber.tag(tag).d(msg)
    }

    fun i(msg: String) {
        Timber.i(msg)
    }
    fun i(tag:String,msg: String) {
        Timber.tag(tag).i(msg)
    }

    fun v(msg: String) {
        Timber.v(msg)
    }

    fun v(tag:String,msg: String) {
        Timber.tag(tag).v(msg)
    }
    fun w(msg: String) {
        Timber.w(msg)
    }
    fun w(tag:String,msg: String) {
        Timber.tag(tag).w(msg)
    }

    fun e(msg: String) {
        Timber.e(msg)
    }

    fun e(tag:String,msg: String, throwable: Throwable) {
        // Timber takes the throwable first, so the arguments are passed in the reverse of this
        // method's parameter order.
        Timber.tag(tag).e(throwable, msg)
    }
    fun e(tag:String,throwable: Throwable) {
        Timber.tag(tag).e(throwable)
    }

    fun e(tag:String,msg: String) {
        Timber.tag(tag).e(msg)
    }

}
