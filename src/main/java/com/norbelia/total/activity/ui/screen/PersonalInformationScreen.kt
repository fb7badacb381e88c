package com.norbelia.total.activity.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.asFlow
import coil.compose.AsyncImage
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bottomsheet.SheetField
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.viewmodel.AGUserViewModel

/** Avatar (tap to pick, crop and upload), nickname (tap to edit), phone and e-mail. */
@Composable
fun PersonalInformationScreen(userViewModel: AGUserViewModel, goSetAvatar: () -> Unit, activity: AGBaseActivity) {
    val live = remember { userViewModel.userLiveData.asFlow() }
        .collectAsStateWithLifecycle(AGV2UserUtils.getLoginParams())
    val info = live.value
    val editing = remember { mutableStateOf(false) }
    val nick = remember { mutableStateOf("") }
    AGBack(titleRes = R.string.persion_infomation, onBack = { activity.finish() }, content = {
        Column(Modifier.padding(16.dp)) {
            Row(
                Modifier.fillMaxWidth().clickable { goSetAvatar() }.padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.person_avatar), Modifier.weight(1f))
                AsyncImage(info?.avatar, stringResource(R.string.person_avatar), Modifier.size(56.dp).clip(CircleShape))
            }
            InfoRow(stringResource(R.string.person_nickname), info?.nickname.orEmpty()) {
                nick.value = info?.nickname.orEmpty()
                editing.value = true
            }
            InfoRow(stringResource(R.string.ui_phone), info?.formatPhone.orEmpty()) {}
            InfoRow(stringResource(R.string.sheet_email), info?.email.orEmpty()) {}
        }
    })
    if (editing.value) AlertDialog(
        onDismissRequest = { editing.value = false },
        title = { Text(stringResource(R.string.person_nickname)) },
        text = { SheetField(nick, R.string.person_nickname) },
        confirmButton = {
            TextButton(onClick = {
                if (nick.value.isNotBlank()) userViewModel.changeNickname(nick.value)
                editing.value = false
            }) { Text(stringResource(R.string.confirm)) }
        },
        dismissButton = { TextButton(onClick = { editing.value = false }) { Text(stringResource(R.string.cancel)) } },
    )
}

@Composable
private fun InfoRow(label: String, value: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp)) {
        Text(label, Modifier.weight(1f))
        Text(value)
    }
}
