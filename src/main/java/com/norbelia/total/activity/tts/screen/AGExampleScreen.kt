/*
 * Shows a library of five sample texts for text-to-speech as a scrolling list of cards under a top
 * bar with a back button. Tapping a card hands that card's text to the caller through
 * onSelectExample, and the back button pops the navigation stack. The screen does not navigate
 * after a selection, so the caller decides whether to leave it.
 */
package com.norbelia.total.activity.tts.screen

import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.norbelia.total.R

/**
 * The caller owns the selection result and the navigation, since this composable keeps no state of
 * its own.
 */
@Composable
fun AGExampleScreen(controller: NavHostController, onSelectExample: (String) -> Unit) {
    // The samples are read from string resources on each composition, so they follow the current
    // locale. List order (news, novel, ad, poem, English) sets the on-screen order.
    val examples = listOf(
        stringResource(R.string.ag_tts_sample_news),
        stringResource(R.string.ag_tts_sample_novel),
        stringResource(R.string.ag_tts_sample_ad),
        stringResource(R.string.ag_tts_sample_poem),
        stringResource(R.string.ag_tts_sample_english)
    )
    // The Scaffold's inner padding is passed to the list as contentPadding, so the first card
    // starts below the top bar rather than under it.
    androidx.compose.material3.Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.ag_tts_example_library)) },
                navigationIcon = {
                    IconButton(onClick = { controller.navigateUp() }) {
                        Icon(
                            imageVector = ag_ic_line_block_back(),
                            contentDescription = null
                        )
                    }
                }
            )
        }
    ) { values ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            contentPadding = values,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Items are keyed only by position in the fixed list. Each item captures its own
            // string, so a click on the third card passes the poem text.
            items(examples.size) { index ->
                val example = examples[index]
                // The whole card is the tap target, and the callback gets the displayed text
                // itself, not an index or resource id.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelectExample(example) },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    Column(
                        modifier = Modifier
                            .padding(14.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Multi-line samples wrap at the card width with a 20sp line height.
                        Text(
                            text = example,
                            fontSize = 14.sp,
                            lineHeight = 20.sp
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // A bold hint in the primary colour sits under every sample to show that
                        // the card can be tapped.
                        Text(
                            text = stringResource(R.string.ag_tts_example_click_fill),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }
        }
    }
}

/** The back arrow of the example library's top bar. */
internal fun ag_ic_line_block_back(): androidx.compose.ui.graphics.vector.ImageVector =
    androidx.compose.material.icons.Icons.Filled.ArrowBack
