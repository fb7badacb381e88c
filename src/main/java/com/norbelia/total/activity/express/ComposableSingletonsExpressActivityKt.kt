/*
 * Holds a reusable lazy-list item lambda that shows the view_logistics string as a bold subtitle2,
 * in the theme's onBackground color, with 8 dp of top padding.
 */
package com.norbelia.total.activity.express

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norbelia.total.R

/**
 * Keeping the lambda in an object field lets callers reuse one instance instead of building a new
 * lambda on each composition.
 */
object ComposableSingletonsExpressActivityKt {
    /** 物流列表的"查看物流"标题项 */
    val viewLogisticsTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.view_logistics),
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.subtitle2.copy(fontWeight = FontWeight.Bold)
        )
    }
}
