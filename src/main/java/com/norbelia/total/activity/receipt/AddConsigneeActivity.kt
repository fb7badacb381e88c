/*
 * Collects a consignee address in a form and saves it through the receipt view model. With a
 * Receipt in extra "data", the fields and default box start from it and its id goes with the save;
 * without one the id is -1. On success the activity returns RESULT_OK with the saved value and
 * closes.
 */
package com.norbelia.total.activity.receipt

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.Receipt
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGReceiptViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils

/** Adds a consignee address, or edits the one passed as extra "data"; answers RESULT_OK with the saved one. */
@AndroidEntryPoint(AGBaseActivity::class)
class AddConsigneeActivity : Hilt_AddConsigneeActivity() {

    private val viewModel by viewModels<AGReceiptViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, gives null and the form starts empty.
        val old = intent.getSerializableExtra("data") as? Receipt
        setContent {
            AGThemeCompose {
                // Plain remember, so the entered text lasts only as long as this composition.
                val name = remember { mutableStateOf(old?.name ?: "") }
                val phone = remember { mutableStateOf(old?.phone ?: "") }
                val area = remember { mutableStateOf(old?.province_city_district ?: "") }
                val address = remember { mutableStateOf(old?.address ?: "") }
                // Checked only when the stored flag is exactly 1.
                val check = remember { mutableStateOf(old?.check == 1) }
                AGBack(titleRes = R.string.add_consignee, content = {
                    listOf(
                        R.string.consignee_name to name,
                        R.string.ui_phone to phone,
                        R.string.consignee_region to area,
                        R.string.consignee_address to address
                    ).forEach { (label, state) ->
                        OutlinedTextField(
                            state.value,
                            { state.value = it },
                            Modifier.fillMaxWidth().padding(16.dp, 6.dp),
                            label = { Text(stringResource(label)) }
                        )
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(check.value, { check.value = it })
                        Text(stringResource(R.string.consignee_set_default))
                    }
                    Button(
                        { save(old, name.value, phone.value, area.value, address.value, check.value) },
                        Modifier.fillMaxWidth().padding(16.dp)
                    ) {
                        Text(stringResource(R.string.confirm))
                    }
                })
            }
        }
    }

    private fun save(old: Receipt?, name: String, phone: String, area: String, address: String, check: Boolean) {
        // All four fields must hold non-whitespace text; otherwise nothing is sent.
        if (name.isBlank() || phone.isBlank() || area.isBlank() || address.isBlank()) {
            ToastUtils.showRes(R.string.consignee_incomplete)
            return
        }
        showLoading()
        // Arguments follow the view model's order, with address before area, unlike the form. Text
        // is trimmed and the default flag is sent as 1 or 0.
        viewModel.receiptAddUpdate(
            name.trim(),
            phone.trim(),
            address.trim(),
            if (check) 1 else 0,
            area.trim(),
            old?.id ?: -1L,
            {
                dismissLoading()
                // Writes the result into the intent that started this screen, replacing its "data"
                // extra, and returns that intent.
                setResult(RESULT_OK, intent.putExtra("data", it))
                finish()
            },
            {
                // The form stays open with the entered text, so the save can be tried again.
                dismissLoading()
                ToastUtils.showText(it)
            }
        )
    }
}
