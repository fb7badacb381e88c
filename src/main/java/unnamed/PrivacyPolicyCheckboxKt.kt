/*
 * Draws a card holding an optional checkbox and a centred sentence with two underlined links, one
 * for the privacy policy and one for the user agreement. The checked state lives in the caller's
 * MutableState: the checkbox writes to it, and the checkbox scale and link colour animate from it.
 * Each link span carries a string annotation under the tag URL. A tap looks up the annotation at
 * the tapped offset and passes its item through onLinkClick to PrivacyUserAgreementUtils.
 */
package unnamed

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.utils.PrivacyUserAgreementUtils

/**
 * With enabled false the checkbox is left out, but the links still respond to taps. The checked
 * value can then change only through the caller.
 */
@Composable
fun PrivacyPolicyCheckbox(
    checked: MutableState<Boolean>,
    enabled: Boolean = true
) {
    val colorScheme = MaterialTheme.colorScheme
    val context = LocalContext.current
    // 缩放动画
    val scale = animateFloatAsState(
        targetValue = if (checked.value) 1.1f else 1.0f,
        label = "checkboxScale"
    )

    // When unchecked, the links fade to 0.8 alpha of this primary colour and the checkbox outline
    // to 0.7 alpha.
    val primary = colorScheme.primary
    val onPrimary = colorScheme.onPrimary

    // 文字颜色动画
    val linkColor = animateColorAsState(
        targetValue = if (checked.value) primary else primary.copy(alpha = 0.8f),
        label = "linkColor"
    )

    // remember below has no keys, so the lambda and the context it captures stay fixed from the
    // first composition onward.
    val uriHandler = LocalUriHandler.current

    // 根据注解打开对应的链接
    val onLinkClick: (String) -> Unit = remember {
        { tag ->
            when (tag) {
                // 打开隐私政策链接
                "privacy_policy" -> PrivacyUserAgreementUtils.openPrivacyPolicy(context)
                // 打开用户协议链接
                "user_agreement" -> PrivacyUserAgreementUtils.openUserAgreement(context)
            }
        }
    }

    // 使用Card作为容器
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorScheme.surface.copy(alpha = 0.5f)
        ),
        elevation = CardDefaults.cardElevation(),
        border = BorderStroke(
            width = 1.dp,
            color = colorScheme.onSurface.copy(alpha = 0.1f)
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 将复选框放在左侧
            if (enabled) {
                // Writing the new value into the shared state makes every reader of checked.value
                // recompose, which restarts the scale and colour animations.
                Checkbox(
                    checked = checked.value,
                    onCheckedChange = { checked.value = it },
                    modifier = Modifier
                        .scale(scale.value)
                        .padding(end = 4.dp),
                    colors = CheckboxDefaults.colors(
                        checkedColor = primary,
                        uncheckedColor = primary.copy(alpha = 0.7f),
                        checkmarkColor = onPrimary
                    )
                )
            }

            // 创建带点击事件的文本
            val annotatedText = buildAnnotatedString {
                append(stringResource(R.string.login_agree_privacy_policy))

                // The annotation covers everything appended until the matching pop. Without the
                // pop after the link text, the joining words and the second link would also open
                // the privacy policy.
                pushStringAnnotation(
                    tag = "URL",
                    annotation = "privacy_policy",
                )
                // The colour is read from the animated state, so the annotated string is rebuilt
                // while the colour animates.
                withStyle(
                    style = SpanStyle(
                        color = linkColor.value,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append(stringResource(R.string.privacy_policy))
                }
                pop()

                // Spaces on both sides keep the joining word apart from the two underlined links.
                append(" ${stringResource(R.string.and)} ")

                // Its item must equal a key handled in onLinkClick; any other item falls through
                // the when and does nothing. A tap on plain text finds no URL annotation at that
                // offset, because the lookup uses the same start and end, so it is ignored.
                pushStringAnnotation(
                    tag = "URL",
                    annotation = "user_agreement",
                )
                withStyle(
                    style = SpanStyle(
                        color = linkColor.value,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append(stringResource(R.string.user_agreement))
                }
                pop()
            }

            // 将文本放在右侧
            ClickableText(
                text = annotatedText,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .fillMaxWidth(),
                style = TextStyle(
                    color = colorScheme.onSurface,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                ),
                overflow = TextOverflow.Visible,
                maxLines = 3,
            ) { offset ->
                annotatedText.getStringAnnotations(
                    tag = "URL",
                    start = offset,
                    end = offset
                ).firstOrNull()?.let { annotation ->
                    onLinkClick(annotation.item)
                }
            }
        }
    }
}
