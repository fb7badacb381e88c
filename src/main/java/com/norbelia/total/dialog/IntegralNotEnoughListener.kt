package com.norbelia.total.dialog

import android.content.Context
import android.content.Intent
import com.norbelia.total.activity.integral.IntegralActivity
import com.norbelia.total.dialog.common.ViewEntente

/** OK on the "not enough points" dialog opens the points page; Cancel just closes. */
class IntegralNotEnoughListener(private val context: Context) : ViewEntente.OnClickAction {
    override fun onAffirm() {
        context.startActivity(Intent(context, IntegralActivity::class.java))
    }
}
