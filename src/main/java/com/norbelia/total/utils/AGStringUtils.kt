/*
 * Looks up a string resource by the name str plus a number from start to start + end - 1 (1–10 by
 * default); a missing name yields id 0, and getString then throws.
 */
package com.norbelia.total.utils

import android.content.Context
import kotlin.random.Random

object AGStringUtils {
    /**
     * 随机获取名为 str + 随机数字 的字符串资源
     */
    fun getRandomStr(context: Context, str: String, start: Int = 1, end: Int = 10): String {
        val number = start + Random.nextInt(end)
        return context.getString(
            context.resources.getIdentifier(
                str + number,
                "string",
                context.packageName
            )
        )
    }
}
