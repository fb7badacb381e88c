/*
 * Builds the withdrawal page in Jetpack Compose from the state held by AGWithdrawViewModel. The
 * Pair overload of WithDrawScreen unpacks its callbacks and delegates to the main overload. The
 * main overload then shows exactly one list item: a spinner while loading, a phone-binding prompt
 * that starts login, an account setup form when methods exist but no account is bound, or the full
 * withdraw form when both exist. A remembered flag decides whether the inline account editor is
 * open under the account row. The file also holds small title, icon and list-item helpers.
 */
package com.norbelia.total.activity.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.ui.AGEmpty
import com.norbelia.total.ui.compose.components.BuildFullLoading
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.integral.withdraw.BindingAlipayScreen
import com.norbelia.total.activity.integral.withdraw.BindingWithdrawCommon
import com.norbelia.total.activity.integral.withdraw.BindingWithdrawItems
import com.norbelia.total.activity.integral.withdraw.WithDrawApply
import com.norbelia.total.activity.integral.withdraw.WithDrawBindPhone
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.bean.WithDrawAccount
import com.norbelia.total.bean.WithDrawCheck
import com.norbelia.total.bean.WithDrawMethod
import com.norbelia.total.utils.AGLoginMigrationHelper
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.viewmodel.AGWithdrawViewModel

@Composable
fun withdrawTitle() {
    Text(
        text = stringResource(R.string.withdraw),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * The LazyItemScope receiver means this can only be called inside a LazyColumn item block, where
 * it fills the item with the shared full loading view.
 */
@Composable
fun LazyItemScope.loadingItem() {
    BuildFullLoading()
}

@Composable
fun LazyItemScope.emptyItem() {
    AGEmpty()
}

/**
 * Uses the non-mirrored ArrowBack and History icons, while the screen's own top bar uses
 * auto-mirrored icons.
 */
@Composable
fun backArrowIcon() {
    Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface
    )
}

@Composable
fun historyIcon() {
    Icon(
        imageVector = Icons.Filled.History,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface
    )
}

@Composable
fun WithDrawScreen(
    activity: AGBaseActivity,
    model: AGWithdrawViewModel,
    callbacks: Pair<(AGV2UserInfo) -> Unit, (LoginFailedStatus) -> Unit>,
) {
    // The Pair's first element becomes the login success callback and the second the failure
    // callback.
    WithDrawScreen(
        activity,
        model,
        callbacks.first,
        callbacks.second,
    )
}

/**
 * @Describe 提现页面
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WithDrawScreen(
    activity: AGBaseActivity,
    model: AGWithdrawViewModel,
    onLoginSuccess: (AGV2UserInfo) -> Unit,
    onLoginFailed: (LoginFailedStatus) -> Unit,
) {
    // Read once here so that every branch of the when below tests the same value during this
    // composition.
    val withDrawCheck: WithDrawCheck? = model.withDrawCheck.value
    // Passed on as the MutableState object rather than its current Long, so WithDrawApply reads
    // whatever total the model holds at that moment.
    val integralTotal = model.mIntegralTotal
    // Survives recomposition and starts hidden. The account row toggles it, and the completion
    // lambda given to bindAccount sets it back to false.
    val showAlipay = remember { mutableStateOf(false) }
    // Back finishes the host activity, and the list action opens the withdraw history page.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.withdraw)) },
                navigationIcon = {
                    IconButton(onClick = { activity.finish() }) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = {
                        AGPageUtils.enterWithDrawHistory(activity)
                    }) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.List, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    titleContentColor = MaterialTheme.colorScheme.onSurface,
                    navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
                    actionIconContentColor = MaterialTheme.colorScheme.onSurface,
                ),
            )
        },
        backgroundColor = MaterialTheme.colorScheme.background,
        content = { padding ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
                    .padding(padding),
            ) {
                // Branches are tried in order and the first true one wins, so while showLoading is
                // true only the spinner appears, even if a check result or login need is also
                // present.
                when {
                    model.showLoading.value -> item {
                        CircularProgressIndicator()
                    }

                    // The login flow receives the screen's callbacks directly, so it reports its
                    // result through onLoginSuccess or onLoginFailed.
                    model.checkNeedLogin() -> item {
                        WithDrawBindPhone {
                            AGLoginMigrationHelper.login(
                                activity,
                                onLoginSuccess,
                                onLoginFailed,
                            )
                        }
                    }

                    // Comparing with == true makes a null methods list count as false, so that
                    // case falls through to the later branches instead of failing.
                    withDrawCheck != null &&
                        withDrawCheck.accounts == null &&
                        withDrawCheck.methods?.isNotEmpty() == true -> item {
                        // Only the first method is offered, even when several are returned.
                        SetWithDrawAccount(withDrawCheck.methods[0], model, activity)
                    }

                    // Needs a bound account and at least one method; with an account but an empty
                    // methods list the screen ends at the no-data text. If the first element is
                    // null, let skips it and the item renders nothing.
                    withDrawCheck?.accounts != null && (withDrawCheck.methods.isNotEmpty()) -> item {
                        withDrawCheck.methods[0]?.let { method ->
                            WithDrawMain(
                                method,
                                withDrawCheck.accounts,
                                activity,
                                showAlipay,
                                { account, name ->
                                    model.bindAccount(
                                        activity,
                                        account,
                                        name,
                                        method.id,
                                    ) {
                                        // Trailing lambda of bindAccount. When it runs, it
                                        // collapses the inline account editor.
                                        showAlipay.value = false
                                    }
                                },
                                integralTotal,
                                { money ->
                                    model.withdraw(
                                        activity,
                                        money,
                                    ) { AGPageUtils.enterWithDrawHistory(activity) }
                                },
                            )
                        }
                    }

                    else -> item {
                        // Shown when the check is null or none of the earlier branches match.
                        Text(text = stringResource(R.string.no_data))
                    }
                }
            }
        },
    )
}

@Composable
private fun SetWithDrawAccount(method: WithDrawMethod, model: AGWithdrawViewModel, activity: AGBaseActivity) {
    // The login phone is shown first in a row that does nothing when clicked.
    BindingWithdrawItems(
        stringResource(R.string.ui_phone),
        AGV2UserUtils.getLoginPhone(),
        false,
    ) {}
    BindingWithdrawCommon(method)
    // In setup mode the binding form is always visible, and no completion lambda is passed, so
    // nothing here reacts when binding finishes.
    BindingAlipayScreen { account, name ->
        model.bindAccount(activity, account, name, method.id)
    }
}

@Composable
private fun WithDrawMain(
    method: WithDrawMethod,
    accounts: WithDrawAccount,
    activity: AGBaseActivity,
    showAlipay: MutableState<Boolean>,
    bindAccount: (account: String, name: String) -> Unit,
    integralTotal: MutableState<Long>,
    doWithDraw: (money: Float) -> Unit,
) {
    BindingWithdrawItems(
        stringResource(R.string.ui_phone),
        AGV2UserUtils.getLoginPhone(),
        false,
    ) {}
    BindingWithdrawCommon(method)
    BindingWithdrawItems(
        stringResource(R.string.alipay_account),
        accounts.account + "\n(" + accounts.name + ")",
    ) {
        // Each click flips the editor, so two clicks leave it closed again.
        showAlipay.value = !showAlipay.value
    }
    if (showAlipay.value) {
        BindingAlipayScreen { account, name ->
            bindAccount(account, name)
        }
    }
    // The apply section gets the bound account, the method and the live points total, and sends
    // the chosen amount back through doWithDraw.
    WithDrawApply(accounts, method, activity, integralTotal, doWithDraw)
}
