/*
 * Converts chat messages to and from the JSON layout used for chat requests. serialize writes
 * content as a plain string, or as an array of image parts followed by one text part when the
 * message has images. deserialize accepts both layouts and rebuilds the message, storing the
 * collected image URLs back in imageUrls. Missing fields fall back to defaults instead of failing.
 */
package com.norbelia.total.bean

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AGAiChatMessageAdapter : JsonSerializer<AGAiChatMessage>, JsonDeserializer<AGAiChatMessage> {

    override fun serialize(src: AGAiChatMessage, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val obj = JsonObject()
        obj.addProperty("role", src.safeRole)
        // An empty reasoning value is left out entirely, and deserialize turns the missing key
        // back into "".
        if (src.safeReasoning.isNotEmpty()) {
            obj.addProperty("reasoning_content", src.safeReasoning)
        }
        
        // For example, two URLs give a content array of three objects: two image_url parts, then a
        // text part carrying the message text.
        if (!src.imageUrls.isNullOrEmpty()) {
            // 多模态内容发送为 JSON Array
            val contentArray = JsonArray()
            // 把图片加进去
            for (url in src.imageUrls!!) {
                val imgObj = JsonObject()
                imgObj.addProperty("type", "image_url")
                val imgUrlObj = JsonObject()
                imgUrlObj.addProperty("url", url)
                // Every image part asks for "high" detail; this cannot be set per message.
                imgUrlObj.addProperty("detail", "high")
                imgObj.add("image_url", imgUrlObj)
                contentArray.add(imgObj)
            }
            val textObj = JsonObject()
            textObj.addProperty("type", "text")
            textObj.addProperty("text", src.safeContent)
            contentArray.add(textObj)
            
            obj.add("content", contentArray)
        } else {
            // A null or empty image list gives plain string content, the form deserialize reads
            // through its primitive branch.
            obj.addProperty("content", src.safeContent)
        }

        return obj
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AGAiChatMessage {
        // Input that is not an object, such as an array, a primitive or JSON null, gives a default
        // user message with empty content.
        if (!json.isJsonObject) return AGAiChatMessage()
        val obj = json.asJsonObject
        // A missing role or a JSON null role becomes "user", and reasoning falls back to "" the
        // same way.
        val role = obj.get("role")?.takeIf { !it.isJsonNull }?.asString ?: "user"
        val reasoning = obj.get("reasoning_content")?.takeIf { !it.isJsonNull }?.asString ?: ""
        
        var contentText = ""
        val images = mutableListOf<String>()
        
        val contentElement = obj.get("content")
        if (contentElement != null) {
            // Any primitive goes through asString, so numeric or boolean content becomes its
            // string form.
            if (contentElement.isJsonPrimitive) {
                contentText = contentElement.asString
            } else if (contentElement.isJsonArray) {
                val contentArray = contentElement.asJsonArray
                for (item in contentArray) {
                    if (item.isJsonObject) {
                        val itemObj = item.asJsonObject
                        val type = itemObj.get("type")?.asString
                        if (type == "text") {
                            // Each text part overwrites contentText, so when several appear only
                            // the last one is kept.
                            contentText = itemObj.get("text")?.asString ?: ""
                        } else if (type == "image_url") {
                            val imgUrlObj = itemObj.getAsJsonObject("image_url")
                            val url = imgUrlObj?.get("url")?.asString
                            // An image part with no url, or an empty one, adds nothing to the
                            // list.
                            if (!url.isNullOrEmpty()) {
                                images.add(url)
                            }
                        }
                    }
                }
            }
        }

        return AGAiChatMessage(
            role = role,
            content = contentText,
            reasoningContent = reasoning,
            imageUrls = if (images.isEmpty()) null else images
        )
    }
}
