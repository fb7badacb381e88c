/*
 * Composable text helpers that all end in a Material3 Text with a default 16 sp style. String and
 * resource-id overloads share one path: the id form resolves its text with stringResource and then
 * behaves like the String form. The colour variants copy the caller's style and replace only its
 * colour. The grey and link variants pick the colour by reading isLight from the Material 2
 * MaterialTheme, using a named constant for a light theme and a fixed literal otherwise.
 * AGTextLink also underlines the whole text and makes it clickable.
 */
package com.norbelia.total.ui.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.norbelia.total.ui.COLOR_333333
import com.norbelia.total.ui.COLOR_666666
import com.norbelia.total.ui.COLOR_999999
import com.norbelia.total.ui.COLOR_LINK_437392
import com.norbelia.total.ui.COLOR_RED
import com.norbelia.total.ui.COLOR_WHITE

/**
 * This overload passes an AnnotatedString through unchanged, so spans the caller has already built
 * are kept.
 */
@Composable
fun AGText(text: AnnotatedString, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {

    Text(
        modifier = modifier,
        text = text,
        style = style,
    )
}

@Composable
fun AGText(@StringRes resId: Int, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    // The resource is read during composition, so this overload is only usable from composable
    // code.
    Text(modifier = modifier, text = stringResource(resId), style = style)
}

@Composable
fun AGText(text: String, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    Text(modifier = modifier, text = text, style = style)
}

@Composable
fun AGTextRed(@StringRes resId: Int, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    // style.copy keeps the caller's size and other fields, so any colour set in the passed style
    // is always overridden by the constant.
    AGText(
        resId,
        style.copy(color = COLOR_RED),
        modifier
    )
}

@Composable
fun AGTextRed(text: String, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    AGText(
        text,
        style.copy(color = COLOR_RED),
        modifier
    )
}

@Composable
fun AGTextWhite(@StringRes resId: Int, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    AGText(
        resId,
        style.copy(color = COLOR_WHITE),
        modifier
    )
}

@Composable
fun AGTextWhite(text: String, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    AGText(
        text,
        style.copy(color = COLOR_WHITE),
        modifier
    )
}

@Composable
fun AGText33(@StringRes resId: Int, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    AGText(
        resId,
        style.copy(color = if (MaterialTheme.colors.isLight) {
            COLOR_333333
        } else {
            Color(0xFFE0E0E0)
        }),
        modifier
    )
}

@Composable
fun AGText33(text: String, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    AGText(
        text,
        style.copy(color = if (MaterialTheme.colors.isLight) {
            COLOR_333333
        } else {
            Color(0xFFE0E0E0)
        }),
        modifier
    )
}

@Composable
fun AGText66(@StringRes resId: Int, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    AGText(
        resId,
        style.copy(color = if (MaterialTheme.colors.isLight) {
            COLOR_666666
        } else {
            Color(0xFFB0B0B0)
        }),
        modifier
    )
}

@Composable
fun AGText66(text: String, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    AGText(
        text,
        style.copy(color = if (MaterialTheme.colors.isLight) {
            COLOR_666666
        } else {
            Color(0xFFB0B0B0)
        }),
        modifier
    )
}

@Composable
fun AGText99(@StringRes resId: Int, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    AGText(
        resId,
        style.copy(color = if (MaterialTheme.colors.isLight) {
            COLOR_999999
        } else {
            Color(0xFF888888)
        }),
        modifier
    )
}

@Composable
fun AGText99(text: String, style: TextStyle = TextStyle(fontSize = 16.sp), modifier: Modifier = Modifier) {
    AGText(
        text,
        style.copy(color = if (MaterialTheme.colors.isLight) {
            COLOR_999999
        } else {
            Color(0xFF888888)
        }),
        modifier
    )
}

@Composable
fun AGTextLink(@StringRes resId: Int, style: TextStyle = TextStyle(fontSize = 16.sp), onClick: () -> Unit = {}, modifier: Modifier = Modifier) {
    // The text is resolved first and then delegated, so both link overloads share one underline
    // and click path.
    AGTextLink(stringResource(resId), style, onClick, modifier)
}

@Composable
fun AGTextLink(text: String, style: TextStyle = TextStyle(fontSize = 16.sp), onClick: () -> Unit = {}, modifier: Modifier = Modifier) {

    // The link colour is chosen by the same isLight test as the grey variants.
    val linkColor = if (MaterialTheme.colors.isLight) {
        COLOR_LINK_437392
    } else Color(0xFF81D4FA)
    val lineStr = buildAnnotatedString {
        append(text)
        // After the append, this.length equals text.length, so the underline span covers the whole
        // string. With empty text it becomes a zero-length span.
        addStyle(SpanStyle(textDecoration = TextDecoration.Underline), 0, this.length)
    }

    Text(
        text = lineStr,
        modifier = modifier.clickable { onClick() },
        style = style.copy(color = linkColor)
    )
}
