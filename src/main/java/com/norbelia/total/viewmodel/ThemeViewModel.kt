package com.norbelia.total.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * View model of the theme page (activity/AGThemeComposeActivity). The chosen theme itself is kept
 * by ui/AGTheme (themeTypeState, saved under CHANGE_THEME_ORDINAL), which the screen writes.
 */
@HiltViewModel
class ThemeViewModel @Inject constructor() : ViewModel()
