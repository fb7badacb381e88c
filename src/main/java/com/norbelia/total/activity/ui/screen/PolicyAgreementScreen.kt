package com.norbelia.total.activity.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.utils.PrivacyUserAgreementUtils

/**
 * First-run consent: the policy text with links to the user agreement and the privacy policy,
 * then Agree / Disagree.
 */
@Composable
fun PolicyAgreementScreen(onAgree: () -> Unit, onDisagree: () -> Unit) {
    val context = LocalContext.current
    val linkStyle = TextLinkStyles(SpanStyle(color = MaterialTheme.colorScheme.primary))
    val text = buildAnnotatedString {
        append(stringResource(R.string.policy_agreement_intro))
        withLink(LinkAnnotation.Clickable("agreement", linkStyle) {
            PrivacyUserAgreementUtils.openUserAgreement(context)
        }) {
            append(stringResource(R.string.user_agreement))
        }
        withLink(LinkAnnotation.Clickable("privacy", linkStyle) {
            PrivacyUserAgreementUtils.openPrivacyPolicy(context)
        }) {
            append(stringResource(R.string.privacy_policy))
        }
        append(stringResource(R.string.policy_agreement_outro))
    }
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(stringResource(R.string.policy_agreement_title), style = MaterialTheme.typography.titleLarge)
            Text(text, modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = onDisagree, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.policy_disagree))
                }
                Button(onClick = onAgree, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.policy_agree))
                }
            }
        }
    }
}
