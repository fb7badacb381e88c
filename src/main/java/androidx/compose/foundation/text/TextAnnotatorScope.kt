package androidx.compose.foundation.text

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import kotlin.jvm.internal.Ref

private class TextAnnotatorScope(private val initialText: AnnotatedString) {
    var styledText: AnnotatedString = initialText

    fun replaceStyle(linkRange: AnnotatedString.Range<LinkAnnotation>, newStyle: SpanStyle?) {
        val linkFound = Ref.BooleanRef()
        // Rebuilt from initialText rather than styledText, so each call drops earlier
        // replacements. Only the range directly after linkRange, with exactly its start and end,
        // is swapped.
        styledText = initialText.mapAnnotations { range ->
            val item = if (linkFound.element && range.item is SpanStyle) {
                // check the range to only move the style in case of overlapping styles
                if (range.start != linkRange.start || range.end != linkRange.end) {
                    range
                } else {
                    // A null style becomes an empty SpanStyle, so the range keeps its place but
                    // adds no styling.
                    AnnotatedString.Range(newStyle ?: SpanStyle(), range.start, range.end)
                }
            } else {
                range
            }

            // We assume that that found LinkAnnotation is followed with it's styles applied at the very
            // next part of the annotated string. If not then the style likely isn't a result of
            // pushStyle(LinkAnnotation)
            linkFound.element = linkRange == range
            item
        }
    }
}
