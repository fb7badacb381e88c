/*
 * Holds one editable dialogue line for speech synthesis: role, timbre, text, speed, volume, audio
 * location and trailing pause.
 */
package com.norbelia.total.bean.tts

import androidx.compose.ui.text.input.TextFieldValue
import com.norbelia.total.R
import java.util.UUID

/**
 * Each instance gets a fresh random id by default, and copy() keeps the existing id unless a new
 * one is passed.
 */
data class AGDialogueItemBean(
    val id: String = UUID.randomUUID().toString(),
    var roleName: String = safeTtsStr(R.string.ag_tts_default_role_a),
    var timbre: AGTimbreBaseBean? = null,
    var text: TextFieldValue = TextFieldValue(""),
    var speed: Float = 0f,
    var volume: Float = 5f,
    var audioUrl: String = "",
    var audioFilePath: String = "",
    /** 该条对话结束后的附加停顿时长 */
    var pauseDuration: Float = 0.5f,
)
