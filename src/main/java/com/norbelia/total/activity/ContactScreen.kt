package com.norbelia.total.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.bean.QQWechat
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.utils.AGWebPageUtils
import com.norbelia.total.utils.CopyTextUtils
import com.norbelia.total.viewmodel.AGContactViewModel

/** QQ, WeChat and email from the server (cached per package); a tap copies the value. */
@Composable
fun ContactScreen(onBack: () -> Unit, onFeedback: () -> Unit, vm: AGContactViewModel, packageName: String) {
    val context = LocalContext.current
    val contact = remember { mutableStateOf(vm.getCachedContact(packageName) ?: QQWechat.createDefault()) }
    LaunchedEffect(packageName) { vm.getQQAndWechat(packageName, { contact.value = it }, {}) }
    AGBack(titleRes = R.string.contact_customer_service, onBack = onBack, interceptBack = true, content = {
        Text(stringResource(R.string.wecaht_qq_contacts), Modifier.padding(16.dp))
        listOf("QQ" to contact.value.qq, stringResource(R.string.wechat_account) to contact.value.wechat,
            "Email" to contact.value.email).forEach { (label, value) ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { CopyTextUtils.copyTextToBoardAndShowOk(context, value) }
                    .padding(16.dp)
            ) {
                Text(label, Modifier.weight(1f))
                Text(value)
            }
            Divider()
        }
        if (contact.value.showOneLineChat && contact.value.chatOneLineUrl.isNotEmpty()) {
            Button(
                { AGWebPageUtils.openUrl(context, contact.value.chatOneLineUrl) },
                Modifier.fillMaxWidth().padding(16.dp)
            ) {
                Text(stringResource(R.string.contact_customer_service))
            }
        }
        Button(onFeedback, Modifier.fillMaxWidth().padding(16.dp)) { Text(stringResource(R.string.feed_back)) }
    })
}
