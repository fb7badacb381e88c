/*
 * Builds the language settings screen inside an AGBack scaffold titled by
 * R.string.language_settings. The search bar, the two action buttons and the language list all
 * call into the shared AGLanguageViewModel. Search text goes to filterLanguages, and the list
 * reads the model's filteredLanguages. Picking a language or an action button hands the activity
 * or the current Context to the model, which applies the change.
 */
package com.norbelia.total.activity.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.lifecycle.asFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.activity.AGLanguageComposeActivity
import com.norbelia.total.activity.ui.item.LanguageActionButtons
import com.norbelia.total.activity.ui.item.LanguageSearchBar
import com.norbelia.total.activity.ui.list.LanguageList
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.viewmodel.AGLanguageViewModel

@Composable
fun LanguageScreen(
    model: AGLanguageViewModel,
    activity: AGLanguageComposeActivity
) {
    // The Context comes from the composition, so the button callbacks below use the context this
    // screen is hosted in.
    val context = LocalContext.current
    // Both flags come from plain method calls during composition, so they hold whatever the model
    // returns each time this function runs.
    val followSystemLanguage = model.isFollowingSystemLanguage()
    val isUsingDefaultLanguage = model.isUsingDefaultLanguage()
    val langs by remember { model.filteredLanguages.asFlow() }.collectAsState(emptyList())

    AGBack(
        titleRes = R.string.language_settings,
        content = {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Each query change goes to the model; the list below shows the results
                    // through filteredLanguages.
                    LanguageSearchBar(
                        onSearchChanged = { query -> model.filterLanguages(query) }
                    )
                }
                LanguageActionButtons(
                    setDefaultLanguage = { model.setDefaultLanguage(context) },
                    setFollowSystemLanguage = { model.setFollowSystemLanguage(context) },
                    isUsingDefaultLanguage = isUsingDefaultLanguage,
                    followSystemLanguage = followSystemLanguage
                )
                // weight(1f) gives the list all the column height left after the search bar,
                // buttons and bottom spacer.
                Box(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The model's filteredLanguages source is passed directly; a click passes the
                    // hosting activity so the model can apply the chosen language to it.
                    LanguageList(
                        data = model.filteredLanguages,
                        onItemClick = { language -> model.setLanguage(activity, language) }
                    )
                }
                // Keeps an 8dp gap below the weighted list.
                Spacer(Modifier.height(8.dp))
            }
        }
    )
}
