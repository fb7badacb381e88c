/*
 * Chooses a back-navigation scaffold from the title a subclass returns and places the subclass's
 * content inside it. A text title goes to AGBackString and a resource title goes to AGBack. Both
 * pass the title's actions as the trailing slot and render ComposeBackContent as the body.
 */
package com.norbelia.total.activity.base.compose

import androidx.compose.runtime.Composable
import com.norbelia.total.activity.base.AGComposeBaseActivity
import com.norbelia.total.bean.BackTitle
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.AGBackString

abstract class AGComposeBackBaseActivity : AGComposeBaseActivity() {

    abstract fun getBackTitle(): BackTitle

    @Composable
    abstract fun ComposeBackContent()

    @Composable
    override fun ComposeContent() {
        // getBackTitle is called on every recomposition, so it should stay cheap.
        when (val backTitle = getBackTitle()) {
            is BackTitle.StringTitle ->
                AGBackString(
                    title = backTitle.value,
                    trailing = backTitle.actions,
                    content = {
                        ComposeBackContent()
                    }
                )

            is BackTitle.ResourceTitle ->
                AGBack(
                    titleRes = backTitle.resId,
                    trailing = backTitle.actions,
                    content = {
                        ComposeBackContent()
                    }
                )
        }
    }

}
