package com.norbelia.total.activity.express

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.Express
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGExpressViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils

/** Logistics of one order (extras phone, shipper_code, logistic_code): state and traces. */
@AndroidEntryPoint(AGBaseActivity::class)
class ExpressActivity : Hilt_ExpressActivity() {

    private val viewModel by viewModels<AGExpressViewModel>()
    private val express = mutableStateOf<Express?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getExpress(
            phone = intent.getStringExtra("phone") ?: "",
            shipperCode = intent.getStringExtra("shipper_code") ?: "",
            logisticCode = intent.getStringExtra("logistic_code") ?: "",
            onSuccess = { express.value = it },
            onError = { ToastUtils.showText(it) }
        )
        setContent {
            AGThemeCompose {
                AGBack(titleRes = R.string.view_logistics, content = {
                    val e = express.value ?: return@AGBack
                    LazyColumn(Modifier.padding(16.dp)) {
                        item { Text("${e.shipper_code} ${e.logistic_code}") }
                        item(content = ComposableSingletonsExpressActivityKt.viewLogisticsTitle)
                        items(e.traces.size) { i ->
                            val t = e.traces[i]
                            Text(
                                text = "${t["AcceptTime"] ?: ""}\n${t["AcceptStation"] ?: ""}",
                                modifier = Modifier.padding(vertical = 6.dp)
                            )
                        }
                    }
                })
            }
        }
    }
}
