package com.norbelia.total.utils

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV

/**
 * MMKV 存储工具类
 * 封装了基于 MMKV 的对象和列表存取操作
 */
object MMKVUtils {

    private const val TAG = "MMKVUtils"

    /**
     * 将对象序列化为 JSON 后存入 MMKV
     * @param key 存储的键
     * @param obj 待存储的对象
     * @return 是否存储成功
     */
    fun put(key: String, obj: Any?): Boolean {
        return try {
            val kv = MMKV.defaultMMKV() ?: return false
            if (obj == null) {
                kv.removeValueForKey(key)
                return true
            }
            val value = SafeGson.gson.toJson(obj)
            kv.encode(key, value)
        } catch (e: Throwable) {
            LL.e(TAG, "MMKV put failed for key=$key: ${e.message}", e)
            false
        }
    }

    /**
     * 根据键和类型获取存储的对象
     * @param key 存储的键
     * @param clazz 目标类 Class
     * @return 反序列化后的对象，若无法转换则可能返回 null
     */
    fun <T> get(key: String?, clazz: Class<T>?): T? {
        if (key.isNullOrEmpty() || clazz == null) {
            return null
        }

        val kv = try {
            MMKV.defaultMMKV()
        } catch (e: Throwable) {
            LL.e(TAG, "MMKV defaultMMKV unavailable for key=$key: ${e.message}", e)
            null
        } ?: return null

        val json: String? = try {
            kv.decodeString(key)
        } catch (e: Throwable) {
            LL.e(TAG, "MMKV decodeString failed for key=$key: ${e.message}", e)
            null
        }

        if (json.isNullOrEmpty() || json == "null") {
            return null
        }

        return try {
            SafeGson.gson.fromJson(json, clazz)
        } catch (e: Throwable) {
            LL.e(TAG, "MMKV deserialize failed for key=$key (${clazz.simpleName}), evicting corrupted cache: ${e.message}", e)
            // 反序列化失败视为缓存损坏，删除该键
            try { kv.removeValueForKey(key) } catch (_: Throwable) {}
            null
        }
    }

    /**
     * 将泛型 List 列表序列化为 JSON 后存入 MMKV
     * @param key 存储的键
     * @param list 待存储的列表
     */
    fun <T> putList(key: String, list: List<T>?) {
        put(key, list)
    }

    /**
     * 将已有 JSON 字符串解析为指定类型的列表
     * @param jsonString JSON 字符串
     * @param cls 列表元素类型 Class
     * @return 反序列化后的列表，解析失败时返回失败前已解析出的元素
     */
    fun <T> getObjectList(jsonString: String?, cls: Class<T>?): List<T?> {
        val result = mutableListOf<T?>()
        if (jsonString.isNullOrEmpty() || cls == null) {
            return result
        }
        return try {
            val array: JsonArray = JsonParser.parseString(jsonString).asJsonArray
            for (element in array) {
                val item = SafeGson.gson.fromJson(element, cls)
                if (item != null) {
                    result.add(item)
                }
            }
            result
        } catch (e: Throwable) {
            LL.e(TAG, "MMKV getObjectList failed (${cls.simpleName}): ${e.message}", e)
            result
        }
    }

    /**
     * 根据键获取列表数据，元素类型由泛型参数决定
     * @param key 存储的键
     * @return 反序列化后的列表
     */
    inline fun <reified T> getList(key: String): List<T?> {
        val json: String? = try {
            MMKV.defaultMMKV()?.decodeString(key)
        } catch (e: Throwable) {
            null
        }
        return getObjectList(json, T::class.java)
    }

    /**
     * 根据键获取对象，类型由泛型参数决定
     * @param key 存储的键
     * @return 反序列化后的对象，若无法转换则可能返回 null
     */
    inline operator fun <reified T> get(key: String): T? {
        return get(key, T::class.java)
    }
}
