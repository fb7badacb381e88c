package com.norbelia.total.activity

/** PIN 操作类型 */
enum class PinAction { CREATE, VERIFY }
