/*
 * Shows a filterable list of TTS timbres in which each row can be chosen or, when it has a preview
 * URL, previewed. AGTimbreListScreen shows a spinner until the state holds a bean, then hands it
 * to AGTimbreList. AGTimbreList builds gender, scene and emotion option lists from the bean and
 * keeps the three current choices in local state. It passes the filtered items to
 * AGTimbreItemBySelect cards. Selection and preview playback are left to the caller's callbacks;
 * the caller also supplies which preview URL is playing.
 */
package com.norbelia.total.activity.tts.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.bean.tts.AGTimbreBaseBean
import com.norbelia.total.bean.tts.AGTimbreBean
import com.norbelia.total.ui.compose.AGSelect

@Composable
fun AGTimbreListScreen(
    state: State<AGTimbreBean?>,
    onItemSelect: (AGTimbreBaseBean) -> Unit,
    onPlayPreview: (AGTimbreBaseBean) -> Unit,
    previewingTimbreUrl: String?,
    isPreviewPlaying: Boolean
) {
    // Reading state.value during composition makes this screen recompose whenever the holder's
    // value changes, so the spinner is replaced once a bean arrives.
    val state1 = state.value
    if (state1 == null) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
        // The early return keeps AGTimbreList from being called with a null bean.
        return
    }
    AGTimbreList(state1, onItemSelect, onPlayPreview, previewingTimbreUrl, isPreviewPlaying)
}

@Composable
fun AGTimbreList(
    bean: AGTimbreBean,
    onItemSelect: (AGTimbreBaseBean) -> Unit,
    onPlayPreview: (AGTimbreBaseBean) -> Unit,
    previewingTimbreUrl: String?,
    isPreviewPlaying: Boolean
) {
    // These three localized labels double as "no filter" values: they head each option list, and
    // the filter below skips any criterion whose selection equals its label.
    val allScene = stringResource(id = R.string.ag_tts_timbre_all_scene)
    val allEmotion = stringResource(id = R.string.ag_tts_timbre_all_emotion)
    val allGender = stringResource(id = R.string.ag_tts_timbre_all_gender)

    // The sentinel is inserted at index 0 unless the list already starts with it. For example,
    // scenes [a, b] become [all-scene label, a, b]. Only the first element is checked, so a label
    // appearing later in the list would be kept as well.
    val scenes = remember(bean) {
        bean.uniqueRecommendedScenes.toMutableList().apply {
            if (firstOrNull() != allScene) add(0, allScene)
        }
    }
    val genders = remember(bean) {
        // Genders come from the items themselves, deduplicated in first-seen order, rather than
        // from a precomputed list on the bean.
        bean.data.map { it.gender }.distinct().toMutableList().apply {
            if (firstOrNull() != allGender) add(0, allGender)
        }
    }
    val emotions = remember(bean) {
        bean.uniqueEmotions.toMutableList().apply {
            if (firstOrNull() != allEmotion) add(0, allEmotion)
        }
    }
    // These remembers have no bean key, so a choice survives a new bean. If that bean lacks the
    // chosen value, the filtered list is empty until the user picks again.
    val genderValueState = remember { mutableStateOf(allGender) }
    val scenesValueState = remember { mutableStateOf(allScene) }
    val emotionsValueState = remember { mutableStateOf(allEmotion) }
    // Keyed on all three choices and the bean, so the filter reruns whenever any of them changes
    // and is reused otherwise.
    val filtered = remember(genderValueState.value, scenesValueState.value, emotionsValueState.value, bean) {
        // Gender and scene must match exactly, while the emotion only has to be contained in
        // item.emotions. For example, gender "female" with the all-scene and all-emotion labels
        // keeps every item whose gender equals "female".
        bean.data.filter { item ->
            (genderValueState.value == allGender || item.gender == genderValueState.value) &&
                    (scenesValueState.value == allScene || item.scene == scenesValueState.value) &&
                    (emotionsValueState.value == allEmotion || item.emotions.contains(emotionsValueState.value))
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.ag_tts_timbre_select),
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 6.dp),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        LazyRow(
            modifier = Modifier.padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                // The option list and the current choice go to AGSelect, and the value passed back
                // to the lambda becomes the new choice, which reruns the filter.
                AGSelect(list = genders, text = genderValueState.value) {
                    genderValueState.value = it
                }
            }
            item {
                AGSelect(list = scenes, text = scenesValueState.value) {
                    scenesValueState.value = it
                }
            }
            item {
                AGSelect(list = emotions, text = emotionsValueState.value) {
                    emotionsValueState.value = it
                }
            }
        }
        // weight(1f) gives the list the height left under the title and the filter row, so it
        // scrolls within that space.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(filtered) { item ->
                AGTimbreItemBySelect(
                    bean = item,
                    onItemSelect = onItemSelect,
                    onPlayPreview = onPlayPreview,
                    isPreviewPlaying = item.previewUrl != null && item.previewUrl == previewingTimbreUrl && isPreviewPlaying
                )
            }
        }
    }
}

@Composable
fun AGTimbreItemBySelect(
    bean: AGTimbreBaseBean,
    onItemSelect: (AGTimbreBaseBean) -> Unit,
    onPlayPreview: (AGTimbreBaseBean) -> Unit,
    isPreviewPlaying: Boolean
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onItemSelect(bean) },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        AGTimbreItemContent(onItemSelect, bean, onPlayPreview, isPreviewPlaying)
    }
}

@Composable
private fun ColumnScope.AGTimbreItemContent(
    onItemSelect: (AGTimbreBaseBean) -> Unit,
    bean: AGTimbreBaseBean,
    onPlayPreview: (AGTimbreBaseBean) -> Unit,
    isPreviewPlaying: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted inner row takes all width not used by the trailing select button, keeping
        // that button at the end.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An empty URL counts as no preview here, so such rows get the microphone text instead
            // of a play button.
            if (!bean.previewUrl.isNullOrEmpty()) {
                IconButton(onClick = { onPlayPreview(bean) }) {
                    Icon(
                        imageVector = if (isPreviewPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                        contentDescription = stringResource(id = R.string.ag_common_listen),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            } else {
                Text(
                    text = "🎙️",
                    modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                    fontSize = 18.sp
                )
            }
            Column(
                modifier = Modifier.padding(start = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = bean.name,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(2.dp))
                // Each field is interpolated with its string form, so a collection-valued emotions
                // shows whatever its toString produces.
                Text(
                    text = "${bean.timbreType} | ${bean.scene} | ${bean.gender} | ${bean.emotions}",
                    color = Color.Gray,
                    fontSize = 11.sp
                )
            }
        }
        TextButton(onClick = { onItemSelect(bean) }) {
            renderSelectLabel()
        }
    }
}
