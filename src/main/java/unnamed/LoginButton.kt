/*
 * Draws a full-width, pill-shaped login button with an optional icon and a bold label, whose
 * shadow and background react to presses. LoginButton creates one interaction source and hands it
 * to OutlinedButton, so the button's own press state drives the animated elevation and background
 * colour. The label colour is chosen once from the incoming colour and passed down to
 * ButtonRowContent, which lays out the icon and text in a row.
 */
package unnamed

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LoginButton(
    text: String,
    iconRes: Int,
    color: Color,
    onClick: () -> Unit
) {
    // remember keeps one source across recompositions; it must be the same object given to
    // OutlinedButton below, or isPressed would never change.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Animates between 6.dp at rest and 2.dp while pressed; the result feeds both the shadow
    // modifier and defaultElevation.
    val elevation by animateDpAsState(
        targetValue = if (isPressed) 2.dp else 6.dp,
        label = "buttonElevation"
    )

    // Pressing keeps the hue but sets alpha to 0.8, and animateColorAsState fades between the two
    // colours instead of jumping.
    val buttonColor = if (isPressed) color.copy(alpha = 0.8f) else color
    val animatedColor by animateColorAsState(
        targetValue = buttonColor,
        label = "buttonColor"
    )

    // Theme colours get their matching "on" colour, anything else white
    val contentColor = when {
        // Matching is by exact equality on the caller's colour, so a theme colour with altered
        // alpha falls through to white; the press alpha never affects this choice.
        color == MaterialTheme.colorScheme.primary -> MaterialTheme.colorScheme.onPrimary
        color == MaterialTheme.colorScheme.secondary -> MaterialTheme.colorScheme.onSecondary
        color == MaterialTheme.colorScheme.tertiary -> MaterialTheme.colorScheme.onTertiary
        else -> Color.White
    }

    // Height 52.dp comes before the 4.dp vertical padding, so the drawn button and shadow are
    // 44.dp tall, and the 26.dp corners give fully round ends.
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .padding(horizontal = 0.dp, vertical = 4.dp)
            .shadow(
                elevation = elevation,
                shape = RoundedCornerShape(26.dp)
            ),
        interactionSource = interactionSource,
        elevation = ButtonDefaults.elevation(
            defaultElevation = elevation,
            pressedElevation = 2.dp
        ),
        shape = RoundedCornerShape(26.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = animatedColor,
            contentColor = contentColor
        ),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp)
    ) {
        ButtonRowContent(iconRes, text, contentColor)
    }
}

@Composable
private fun ButtonRowContent(iconRes: Int, text: String, color: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A non-positive iconRes, such as 0, drops both the icon and its 12.dp spacer, leaving
        // only the text at the row start.
        if (iconRes > 0) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = text,
                modifier = Modifier.size(24.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
        }
        Text(
            text = text,
            color = color,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
