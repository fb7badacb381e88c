package com.norbelia.total.utils

/** JSON text of any object, with the app's shared Gson. */
object JsonUtil {
    fun toJson(obj: Any?): String = SafeGson.gson.toJson(obj)
}
