/*
 * Wraps caller content in a Material card that spans the width. It has 16 dp side and 6 dp
 * vertical outer margins, 12 dp corners and the theme's surface colour.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A full-width rounded card with padded column content, used for the rows of a settings list. */
@Composable
fun CardModify(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        // The content runs in the Column's scope, so callers can use ColumnScope modifiers such as
        // weight. The 16 dp padding lies inside the card's shape.
        Column(modifier = Modifier.padding(16.dp), content = content)
    }
}
