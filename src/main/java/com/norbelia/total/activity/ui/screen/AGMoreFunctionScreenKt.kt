/*
 * Builds the more-features page: a back-bar scaffold with a resource title, whose content is a
 * lazy list of settings rows. Up to three AGAboutBean entries are collected, and each is left out
 * when the app runs under a given package name. Clicking a row either opens another feature
 * through MoreFunctionPageUtils or calls the caller's onAction.
 */
package com.norbelia.total.activity.ui.screen

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.norbelia.total.R
import com.norbelia.total.activity.ui.item.AGSettingsItem
import com.norbelia.total.bean.AGAboutBean
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.utils.MoreFunctionPageUtils
import com.norbelia.total.utils.UmUtils

@Composable
fun AGMoreFunctionScreen(
    onAction: () -> Unit
) {
    // The context is read once here and captured by the row click lambdas, which need it to open
    // the other features.
    val context = LocalContext.current

    AGBack(
        titleRes = R.string.more_features,
        content = { moreFunctionContent(context, onAction, this) }
    )
}

@Composable
private fun moreFunctionContent(
    context: Context,
    onAction: () -> Unit,
    scope: ColumnScope
) {
    val modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.background)

    LazyColumn(
        modifier = modifier

    ) {
        // The list is rebuilt each time this content lambda runs, and insertion order sets row
        // order: weather, then currency, then other apps.
        val aboutArrayList = ArrayList<AGAboutBean>()

        if (context.packageName != "com.system.android.weather") {
            val weatherLocationBean =
                AGAboutBean(context.getString(R.string.weather_location), R.mipmap.weather_icon_1,
                { MoreFunctionPageUtils.openWeather(context) })
            aboutArrayList.add(weatherLocationBean)
        }
        if (context.packageName != "com.norbelia.calculator") {
            val currencyConversionBean =
                AGAboutBean(context.getString(R.string.currency_conversion), R.mipmap.currency_1,
                { MoreFunctionPageUtils.openCurrency(context) })
            aboutArrayList.add(currencyConversionBean)
        }
        // This row is hidden only when the package matches and UmUtils.isGoogle() also returns
        // true; if either is false, the row stays.
        if (!(context.packageName == "com.norbelia.market" && UmUtils.isGoogle())) {
            val developersAppsBean =
                AGAboutBean(
                    context.getString(R.string.developers_others_app),
                    R.mipmap.android_app,
                { onAction() })
            aboutArrayList.add(developersAppsBean)
        }
        items(aboutArrayList.size){
            AGSettingsItem(aboutArrayList[it])
        }
    }
}
