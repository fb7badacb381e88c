/*
 * Shows a string from the launching Intent as scrollable, selectable text under a titled back
 * screen. onCreate reads both extras first and then builds the Compose tree. The content lambda
 * captures those two values, so recomposition reuses them and does not read the Intent again.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.ui.compose.AGBackString
import com.norbelia.total.ui.compose.components.AGThemeCompose

/**
 * 纯文本展示页，使用 SelectionContainer 实现可选择文本。
 */
class ShowTextActivity : AGBaseActivity() {

    /**
     * Asks the base activity for no action bar; the title goes to AGBackString instead.
     */
    override val actionBarAndStatusBar: ActionBarAndStatusBar =
        ActionBarAndStatusBar.NoActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "text" extra becomes an empty string, so the page shows a blank body rather
        // than failing. The value is passed to Text unchanged, so any markup in it appears as
        // literal characters.
        val textHtml = intent.getStringExtra("text").orEmpty()
        // A missing or empty "sub_text" falls back to the view_details resource. For example, ""
        // yields the default title, while "Terms" is used as is.
        val title = intent.getStringExtra("sub_text")?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.view_details)

        setContent {
            AGThemeCompose {
                AGBackString(title, content = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colors.background)
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp)
                    ) {
                        // Lets the user long-press to select and copy the text.
                        SelectionContainer {
                            Text(
                                text = textHtml,
                                modifier = Modifier.fillMaxWidth(),
                                color = MaterialTheme.colors.onBackground,
                                fontSize = 15.sp,
                                lineHeight = 24.sp
                            )
                        }
                    }
                })
            }
        }
    }
}
