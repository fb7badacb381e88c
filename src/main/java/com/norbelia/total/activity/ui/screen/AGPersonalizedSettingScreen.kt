/*
 * Renders a settings page with two switches, one for personalized push and one for personalized ad
 * recommendations, each backed by a Boolean state seeded from AGPersonalizedUtils.
 * AGPersonalizedSettingScreen creates both states once and passes them into
 * PersonalizedSettingContent, which draws them inside an AGBack wrapper. Turning a switch on
 * updates the state and saves it at once. Turning it off only opens a confirmation dialog, and the
 * state and saved value change only when that dialog's OK button is pressed.
 */
package com.norbelia.total.activity.ui.screen

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.AGSwitchItems
import com.norbelia.total.utils.AGPersonalizedUtils
import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * 个性化设置屏幕
 * 用于配置个性化推送和广告推荐功能
 */
@Composable
fun AGPersonalizedSettingScreen(activity: Activity) {
    // 获取当前个性化设置状态（使用工具类）
    val enablePush = remember { mutableStateOf(AGPersonalizedUtils.isPersonalizedPushEnabled()) }
    // Both values are read only when the composable first enters composition, and remember keeps
    // them across recompositions. A change to the saved preference made elsewhere while this
    // screen is shown is not picked up here.
    val enableAdRecommendations = remember { mutableStateOf(AGPersonalizedUtils.isPersonalizedAdsEnabled()) }

    // The MutableState objects themselves, not their current values, are passed down. This lets
    // the switch callbacks write to them and trigger recomposition.
    AGBack(titleRes = R.string.personalized_settings, content = {
        PersonalizedSettingContent(
            activity = activity,
            enablePush = enablePush,
            enableAdRecommendations = enableAdRecommendations
        )
    })
}

/**
 * 个性化设置内容
 */
@Composable
private fun PersonalizedSettingContent(
    activity: Activity,
    enablePush: MutableState<Boolean>,
    enableAdRecommendations: MutableState<Boolean>
) {
    // The list always has exactly three items: a top spacer, the card and a bottom spacer.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 16.dp)
    ) {
        item {
            Spacer(modifier = Modifier.height(16.dp))
        }

        // 个性化推送与广告推荐设置卡片
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Inside onCheckedChange the texts come from activity.getString, because
                    // stringResource may only be called during composition; the subtitle below is
                    // built during composition, so it can use stringResource. When the user turns
                    // the switch off, checked stays true until OK is tapped, so cancelling or
                    // dismissing the dialog leaves the switch on.
                    AGSwitchItems(
                        title = R.string.personalized_push,
                        checked = enablePush.value,
                        onCheckedChange = { isChecked ->
                            if (!isChecked) {
                                // 显示确认对话框
                                MessageDialog.show(
                                    activity.getString(R.string.turn_off_reminders),
                                    activity.getString(R.string.personalized_push_turn_off_desc),
                                    activity.getString(R.string.confirm_to_close),
                                    activity.getString(R.string.talk_about_it_later)
                                ).setOkButton { dialogView, v ->
                                    // 关闭推送
                                    enablePush.value = false
                                    // 使用工具类保存设置
                                    AGPersonalizedUtils.setPersonalizedPushEnabled(false)
                                    // Returning false from the DialogX OK listener lets the dialog
                                    // close after the click; returning true would keep it open.
                                    false
                                }
                            } else {
                                // 启用推送
                                enablePush.value = true
                                // Enabling needs no confirmation. The state is set first and then
                                // the same value is saved, so the UI and the saved preference
                                // agree after the tap.
                                AGPersonalizedUtils.setPersonalizedPushEnabled(true)
                            }
                        },
                        subtitle = stringResource(R.string.personalized_push_desc)
                    )

                    // The divider is thin, semi-transparent and inset 16dp on each side, so it
                    // does not run into the card's rounded edges.
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        thickness = 0.5.dp,
                        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.35f)
                    )

                    // 广告推荐开关
                    AGSwitchItems(
                        title = R.string.personalized_ad_recommendations,
                        checked = enableAdRecommendations.value,
                        onCheckedChange = { isChecked ->
                            if (!isChecked) {
                                // 显示确认对话框
                                MessageDialog.show(
                                    activity.getString(R.string.turn_off_reminders),
                                    activity.getString(R.string.personalized_ad_recommendations_desc1),
                                    activity.getString(R.string.confirm_to_close),
                                    activity.getString(R.string.talk_about_it_later)
                                ).setOkButton { dialogView, v ->
                                    // 关闭广告推荐
                                    enableAdRecommendations.value = false
                                    // 使用工具类保存设置
                                    AGPersonalizedUtils.setPersonalizedAdsEnabled(false)
                                    // As with the push switch, false lets the dialog dismiss once
                                    // the disabled value has been saved.
                                    false
                                }
                            } else {
                                // 启用广告推荐
                                enableAdRecommendations.value = true
                                // Enabling ad recommendations is applied and saved straight away,
                                // the same way as the push switch.
                                AGPersonalizedUtils.setPersonalizedAdsEnabled(true)
                            }
                        },
                        subtitle = stringResource(R.string.personalized_ad_recommendations_desc)
                    )
                }
            }
        }

        // This bottom 16dp spacer matches the top one, giving the card equal gaps above and below
        // within the list.
        item {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
