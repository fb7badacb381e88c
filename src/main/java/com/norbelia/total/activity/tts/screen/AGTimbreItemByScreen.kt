/*
 * Draws one voice row: a name button that calls onTimbreClick, a type/scene/gender/language
 * summary, and optional emotion and rate dropdowns. The dropdown options come from delimited
 * strings on the bean, while the starting selections are read from the view model's current
 * timbre, not from the bean. Each pick updates local state and is also written back to that
 * timbre.
 */
package com.norbelia.total.activity.tts.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import com.norbelia.total.R
import com.norbelia.total.bean.tts.AGTimbreBaseBean
import com.norbelia.total.ui.SizeBox
import com.norbelia.total.ui.compose.AGSelect
import com.norbelia.total.viewmodel.AGTTSViewModel

@Composable
fun AGTimbreItemByScreen(
    model: AGTTSViewModel,
    bean: AGTimbreBaseBean,
    onTimbreClick: () -> Unit
) {
    val context = LocalContext.current
    val defaultEmotion = context.getString(R.string.ag_tts_emotion_neutral)
    // Keyed on bean, so the selection resets whenever a different bean is shown; it falls back to
    // "16K" when the model has no current timbre.
    val currentRate = remember(bean) {
        mutableStateOf(model.currentTimbre.value?.currentRate ?: "16K")
    }

    val currentEmotions =
        remember(bean, defaultEmotion) {
            mutableStateOf(
                model.currentTimbre.value?.currentEmotions ?: defaultEmotion
            )
        }

    val emotions = remember(bean.emotions) {
        // Splits on 、 , or / and drops blank pieces, so "a、b,," gives [a, b]; if nothing remains,
        // the dropdown below is not drawn.
        bean.emotions.split("[、,/]".toRegex()).filter { it.isNotBlank() }
    }
    val ratesList = remember(bean.rate) {
        bean.rate.split("[/、,]".toRegex()).filter { it.isNotBlank() }
    }

    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 发音人名字
        TextButton(onClick = {
            onTimbreClick.invoke()
        }) {
            Text(text = bean.name, style = MaterialTheme.typography.titleMedium)
        }

        SizeBox(5)

        // 音色类型/场景/性别/语言
        Text(
            text = "${bean.timbreType}/${bean.scene}/${bean.gender}/${bean.language}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )

        if (emotions.isNotEmpty()) {
            // 情绪下拉列表
            SizeBox(5)
            // A stored value that is not among the options is shown as the first option, but the
            // state only changes once the user picks one.
            AGSelect(emotions, if (emotions.contains(currentEmotions.value)) {
                currentEmotions.value
            } else {
                emotions[0]
            }, {
                currentEmotions.value = it
                // A null current timbre skips this write-back, while the local state above still
                // updates.
                model.currentTimbre.value?.currentEmotions = it
            })
        }

        if (ratesList.isNotEmpty()) {
            // 赫兹下拉列表
            SizeBox(5)
            AGSelect(
                ratesList,
                if (ratesList.contains(currentRate.value)) {
                    currentRate.value
                } else {
                    ratesList[0]
                },
                {
                    currentRate.value = it
                    // Same write-back as for emotions; with no current timbre, only the local rate
                    // changes.
                    model.currentTimbre.value?.currentRate = it
                })
        }
    }
}
