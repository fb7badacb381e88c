package com.norbelia.total.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * The app's shared Gson. A value whose JSON does not fit its type (say "" for a number, or an
 * object for a list) is read as null and the rest of the document is still read, instead of
 * the whole parse failing.
 */
object SafeGson {
    private object Tolerant : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            if (JsonElement::class.java.isAssignableFrom(type.rawType)) return null
            val delegate = gson.getDelegateAdapter(this, type)
            val tree = gson.getAdapter(JsonElement::class.java)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T?) = delegate.write(out, value)

                override fun read(reader: JsonReader): T? {
                    val element = tree.read(reader)
                    return try {
                        delegate.fromJsonTree(element)
                    } catch (e: RuntimeException) {
                        null
                    }
                }
            }
        }
    }

    val gson: Gson = GsonBuilder().registerTypeAdapterFactory(Tolerant).create()
}
