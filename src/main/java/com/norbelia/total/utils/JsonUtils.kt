/*
 * Offers the same Gson conversions as GsonUtils and adds fromJson, which turns any object into a T
 * by writing it to JSON and reading it back. Here beanToJson passes the full reified type to Gson
 * and lets exceptions propagate instead of returning a fallback.
 */
package com.norbelia.total.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.LinkedList
import org.json.JSONObject

object JsonUtils {
    inline fun <reified T> beanToJson(data: T): String {

        // An anonymous TypeToken keeps generic arguments, so a List<Goods> is serialized with its
        // element type rather than only its runtime class.
        return getJsonInit().toJson(data, object : TypeToken<T>() {}.type)//bean-->json

    }

    inline fun <reified T> getJsonByListBean(value: ArrayList<T>): String {
        val type: Type =object : TypeToken<ArrayList<T>>() {}.type

        val list = LinkedList<T>()
        list.addAll(value)
        return Gson().toJson(list, type)
    }

    fun getJsonInit(): Gson {
        val builder = GsonBuilder()
        builder.serializeNulls()//保存为null的属性
        return builder.create()
    }


    inline fun <reified T> mapToBean(map: Map<String, Any?>): T {
        val gson = getJsonInit()
        val json = gson.toJson(map)
        return gson.fromJson(json, T::class.java)
    }

    inline fun <reified T> fromJson(t: Any?): T {
        val gson = getJsonInit()
        // Example: a map with key name becomes {"name":...} and is parsed into T; fields that T
        // does not declare are ignored.
        val json = gson.toJson(t)
        return gson.fromJson(json, T::class.java)
    }

    inline fun  <reified T> strToBean(str: String): T {
        val gson = getJsonInit()
        val json = gson.fromJson<T>(str, T::class.java)
        return json
    }

    /**
     * Blank text, arrays and malformed input all make JSONObject throw, and each ends in false.
     */
    fun isJSON(str: String): Boolean {
        try {
            JSONObject(str)
            return true
        } catch (e: java.lang.Exception) {
        }
        return false
    }
}
