/*
 * Draws one row for a language entry and hands the whole entry back to the caller on a tap. The
 * check icon appears only when the entry's select flag is true.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norbelia.total.bean.AGUILang

/** One language row: its own name, its name in the current locale, and a check when chosen. */
@Composable
fun LanguageItem(item: AGUILang, onItemClick: (AGUILang) -> Unit) {
    // clickable comes before padding, so the 16 dp padding lies inside the touch area and a tap
    // anywhere on the row counts.
    Row(
        Modifier.fillMaxWidth().clickable { onItemClick(item) }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text column all the width the icon leaves, which pushes the check to
        // the row's end.
        Column(Modifier.weight(1f)) {
            Text(item.showLangText, style = MaterialTheme.typography.bodyLarge)
            Text(item.locale.displayName, style = MaterialTheme.typography.bodySmall)
        }
        // No content description is given, so the icon is not announced on its own.
        if (item.select) Icon(Icons.Default.Check, null, tint = MaterialTheme.colorScheme.primary)
    }
}
