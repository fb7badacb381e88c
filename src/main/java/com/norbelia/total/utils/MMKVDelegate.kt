package com.norbelia.total.utils

import com.tencent.mmkv.MMKV
import kotlin.reflect.KProperty

/**
 * 委托类，用于在 MMKV 中存储和获取数据。
 *
 * @param T 存储的数据类型。
 * @param key 存储的键名。
 * @param defaultValue 默认值。
 */
class MMKVDelegate<T>(private val key: String, private val defaultValue: T) {

    /**
     * 获取存储的数据。
     *
     * @param thisRef 当前对象。
     * @param property 属性。
     * @return 存储的数据或默认值。
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        val kv = MMKV.defaultMMKV()
        return when (defaultValue) {
            is String -> kv.decodeString(key, defaultValue) as T?
            is Float -> kv.decodeFloat(key, defaultValue) as T?
            is Int -> kv.decodeInt(key, defaultValue) as T?
            is Boolean -> kv.decodeBool(key, defaultValue) as T?
            else -> error("Unsupported type")
        }
    }

    /**
     * 存储数据。
     *
     * @param thisRef 当前对象。
     * @param property 属性。
     * @param value 要存储的数据。
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val kv = MMKV.defaultMMKV()
        when (value) {
            is String -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Boolean -> kv.encode(key, value)
            else -> error("Unsupported type")
        }
    }
}
