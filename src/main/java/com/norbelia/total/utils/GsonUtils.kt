/*
 * Converts between Kotlin objects, maps and JSON text with Gson. Most methods get their Gson from
 * getJsonInit, which writes null fields out instead of dropping them. The reified inline functions
 * hand the caller's type to Gson at the call site, and isJSON checks text separately with
 * org.json.
 */
package com.norbelia.total.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.LinkedList
import org.json.JSONObject

object GsonUtils {

    inline fun <reified T> beanToJson(data: T): String {
        val gson: Gson = getJsonInit()
        return try {
            // Any serialization exception yields the string {} instead of propagating.
            gson.toJson(data)//bean-->json
        } catch (e: Exception) {
            "{}"
        }
    }

    inline fun <reified T> getJsonByListBean(
        value: ArrayList<T>
    ): String {
        // The anonymous TypeToken captures ArrayList<T> with the reified T. The list is written
        // with a plain Gson, so null fields are left out here, unlike with getJsonInit.
        val type: Type =object : TypeToken<ArrayList<T>>() {}.type

        val list = LinkedList<T>()
        list.addAll(value)
        return Gson().toJson(list, type)
    }

    fun getJsonInit(): Gson {
        val gson: Gson
        val builder = GsonBuilder()
        builder.serializeNulls()//保存为null的属性
        gson = builder.create()
        return gson
    }


    inline fun  <reified T> mapToBean(map: Map<String, Any?>): T {
        val gson = getJsonInit()
        // The map is written to JSON text and then parsed as T. T::class.java drops any generic
        // arguments of T.
        val json = gson.toJson(map)
        return gson.fromJson(json, T::class.java)
    }


    inline fun  <reified T> strToBean(str: String): T {
        val gson = getJsonInit()
        val json = gson.fromJson<T>(str, T::class.java)
        return json
    }

    /**
     * Returns true only when JSONObject accepts the text as an object; an array such as [1] or any
     * parse failure gives false.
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
