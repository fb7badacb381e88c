/*
 * Builds the about screen as one Compose lazy list: a header card with the app icon, name and
 * version, a run of AGAboutBean rows drawn by AGSettingsItem, and a footer with a registration
 * number. Which rows appear depends on UmUtils.isGoogle(), the package name and
 * AGChannelParamsUtils checks. The version row compares params.version_code with the installed
 * version code to choose its label. Each row's click handler captures the composition's context
 * and calls into a utility class or the caller-supplied callback.
 */
package com.norbelia.total.activity.ui.screen

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.activity.ui.item.AGSettingsItem
import com.norbelia.total.bean.AGAboutBean
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.utils.AGChannelParamsUtils
import com.norbelia.total.utils.AGMarketUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AGWebPageUtils
import com.norbelia.total.utils.AppIconUtils
import com.norbelia.total.utils.AppUtils
import com.norbelia.total.utils.PrivacyUserAgreementUtils
import com.norbelia.total.utils.UmUtils
import java.util.Objects

/**
 * AGAboutScreen - 基于Compose的关于页面
 *
 * - 显示应用名称、版本号（版本名+版本码）
 * - 关于列表：开发者其它应用、隐私政策、用户协议、已是最新版本/发现新版本、网站备案号
 *
 * - 顶部 Logo 使用圆角 Surface 卡片
 * - App 名称居中粗体，版本号以胶囊样式展示
 */
@Composable
fun AGAboutScreen(
    params: AdminParams,
    onOtherAppsClick: () -> Unit = {},
) {
    // This context serves both the string lookups below and the click lambdas that capture it.
    val context = LocalContext.current
    // remember without keys runs these lookups once when the screen enters composition, so
    // recompositions reuse the same name, version name and code.
    val appName = remember { AppUtils.getAppName(context) }
    val versionName = remember { AppUtils.getVersionName(context) }
    val versionCode = remember { AppUtils.getVersionCode(context) }

    // The header, the rows and the footer are all items of this single lazy list, so they scroll
    // together.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
    ) {
            // 顶部信息卡片
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 28.dp, bottom = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 76dp card has 20dp corners, and the icon inside is padded 8dp on each
                    // side, leaving a 60dp drawing area.
                    Surface(
                        modifier = Modifier.size(76.dp),
                        shape = RoundedCornerShape(20.dp),
                        color = MaterialTheme.colorScheme.surface,
                        shadowElevation = 4.dp
                    ) {
                        AppIconUtils.AppIconImage(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(8.dp),
                            appName
                        )
                    }
                    Spacer(modifier = Modifier.height(14.dp))
                    Text(
                        text = appName,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    // 版本胶囊
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                    ) {
                        // For example, versionName "1.2.0" and versionCode 12 render as "Version
                        // 1.2.0 (12)"; the "Version" word is a literal, not a string resource.
                        Text(
                            text = "Version $versionName ($versionCode)",
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }

            // 列表项数据
            val list = ArrayList<AGAboutBean>()

            // The other-apps entry is hidden only when both conditions hold, the package is
            // com.norbelia.market and the build is Google; every other combination shows it.
            if (!(context.packageName == "com.norbelia.market" && UmUtils.isGoogle())) {
                // The label and icon come from resources, and the click goes to onOtherAppsClick,
                // which does nothing when the caller passes no callback.
                val otherAppBean = AGAboutBean(
                    Objects.requireNonNull(context.getString(R.string.developers_others_app)),
                    R.mipmap.android_app,
                    onClick = onOtherAppsClick
                )
                // The order of the add calls sets the display order: other apps, privacy policy,
                // user agreement, then the version row.
                list.add(otherAppBean)
            }

            // The privacy policy row is added only when UmUtils.isGoogle() is false; its click
            // opens the policy through PrivacyUserAgreementUtils with the captured context.
            if (!UmUtils.isGoogle()) {
                val privacyBean = AGAboutBean(
                    Objects.requireNonNull(
                        context.getString(R.string.privacy_policy)
                    ),
                    R.mipmap.poilcy,
                    onClick = { PrivacyUserAgreementUtils.openPrivacyPolicy(context) },
                )
                list.add(privacyBean)
            }

            if (!UmUtils.isGoogle()) {
                // Here the click handler is passed as the third positional argument rather than by
                // the onClick name used for the other rows.
                val userAgreementBean = AGAboutBean(
                    Objects.requireNonNull(
                        context.getString(R.string.user_agreement)
                    ),
                    R.mipmap.user_agreement,
                    {
                        PrivacyUserAgreementUtils.openUserAgreement(context)
                    }
                )
                list.add(userAgreementBean)
            }



            // When AGChannelParamsUtils.isChannelPackageName() returns true, no version row is
            // added at all.
            if (!AGChannelParamsUtils.isChannelPackageName()) {
                // The installed version code is read here for the comparison; for example,
                // params.version_code 15 against an installed 12 gives "⬆️ <new_version text> v"
                // plus params.version_name, while an equal or higher installed code gives the
                // already_exist text.
                val checkVersionName =
                    if (params.version_code > AppUtils.getVersionCode(context)) {
                        "⬆️ ${context.getString(
                            R.string.new_version
                        )} v${params.version_name}"
                    } else {
                        context.getString(
                            R.string.already_exist
                        )
                    }
                // The click does the same thing whichever label was chosen: Google builds open the
                // market through AGSettingPageUtils.goMarket, and other builds call
                // AGMarketUtils.downLoadApk with the same params.
                val checkVersionBean =
                    AGAboutBean(checkVersionName, R.mipmap.update, onClick = {
                        if (UmUtils.isGoogle()) {
                            AGSettingPageUtils.goMarket(context)
                        } else {
                            AGMarketUtils.downLoadApk(context, params)
                        }
                    })
                list.add(checkVersionBean)
            }

            // One lazy item is emitted per bean, in list order, and each index maps directly to
            // list[index].
            items(list.size) { index -> AGSettingsItem(list[index]) }

            // 项目合规 - 备案号
            val registration_number = AGChannelParamsUtils.getParams("registration_number")
            // TextUtils.isEmpty is true for both null and "", so showICP is false whenever
            // getParams returns either.
            val showICP = !TextUtils.isEmpty(registration_number)

            // 底部信息
            item {
                // The footer Column is emitted even when it has no content, so it still adds 48dp
                // of vertical padding below the rows.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The row needs both a non-empty registration number and a non-Google build;
                    // failing either check leaves the footer empty.
                    if (showICP && !UmUtils.isGoogle()) {
                        Row(
                            modifier = Modifier.clickable { AGWebPageUtils.openICP(context) },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The ?: "" only satisfies Text's non-null parameter, because showICP
                            // has already ruled out null at this point.
                            Text(
                                text = registration_number ?: "",
                                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                                fontSize = 12.sp
                            )
                            // The chevron marks the number as tappable, and its contentDescription
                            // comes from the icp_number string resource for accessibility
                            // services.
                            Image(
                                imageVector = Icons.Default.ChevronRight,
                                contentDescription = stringResource(id = R.string.icp_number),
                                modifier = Modifier
                                    .size(14.dp)
                                    .alpha(0.6f)
                            )
                        }
                    }
                }
            }
    }
}
