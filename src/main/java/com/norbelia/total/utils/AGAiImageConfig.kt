package com.norbelia.total.utils

/**
 * The image-to-text sheet takes the same settings as the polish sheet; an empty constructor call
 * is valid.
 */
typealias AGAiImageConfig = AGAiTextConfig
