/*
 * Gates paid features behind the user's VIP status or points, and builds VIP-related display text.
 * Every gating entry point funnels into vipFunction. A VIP skips straight to the action unless the
 * mode demands points. Anyone else sees a popup whose listener supplies the points cost and mode,
 * then runs the action, opens the VIP page or calls the cancel callback. VIP status is read from
 * the stored login params on each call, so nothing is cached here. formatVipPrivileges and the
 * subject helpers only read string resources and the AI visibility flag.
 */
package com.norbelia.total.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.AGBase
import com.norbelia.total.AnGuo
import com.norbelia.total.R
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.net.api.BaseApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ToastUtils
import com.norbelia.total.bean.UnLockFunctionMode
import com.norbelia.total.dialog.AGPopupUtils
import com.norbelia.total.interfacee.OpenVipTipsDialogListener

@Suppress("unused")
object AGVipUtils {
    private const val TAG = "AGVipUtils"

    /**
     * Returns null when no login params are stored, which isVip and isPermanentVip both treat as
     * not VIP.
     */
    private fun getVipInfo(): AGV2UserInfo? = AGV2UserUtils.getLoginParams()

    /**
     * Merges the server's privilege text with the two discount lines. When AI is hidden, lines
     * mentioning AI dialogue are dropped. The TTS bullet is added unless the raw text already
     * mentions it. The AI bullet is added only when AI is shown and not yet present. Example: null
     * input with AI hidden yields just "• " plus the TTS text.
     */
    fun formatVipPrivileges(
        context: Context,
        rawPrivileges: String?,
        ttsDiscount: String = "2.5",
        aiDiscount: String = "2.5"
    ): String {
        val ttsText = context.getString(R.string.vip_privilege_tts_discount, ttsDiscount)
        val aiText = context.getString(R.string.vip_privilege_ai_discount, aiDiscount)
        val showAi = AnGuo.isShowAi

        // Null and whitespace-only input both become empty, so no raw block is added, but the
        // discount bullets can still be appended.
        val source = rawPrivileges?.trim().orEmpty()
        val output = mutableListOf<String>()

        if (source.isNotEmpty()) {
            if (showAi) {
                output.add(source)
            } else {
                val filtered = source.lineSequence()
                    .filterNot {
                        // A line is dropped if it contains any listed phrase, ignoring case,
                        // including the localized AI discount text itself.
                        it.contains("AI对话", true) ||
                            it.contains("AI 对话", true) ||
                            it.contains("AI dialogue", true) ||
                            it.contains("ai dialogue", true) ||
                            it.contains(aiText, true)
                    }
                    .joinToString("\n")
                    .trim()
                // If every line mentioned AI, nothing is added rather than an empty line.
                if (filtered.isNotEmpty()) {
                    output.add(filtered)
                }
            }
        }

        // Checked against the unfiltered source with case-sensitive matches, so an existing TTS
        // mention in either language suppresses the extra bullet.
        if (!source.contains(ttsText) &&
            !source.contains("文字转语音") &&
            !source.contains("Text-to-Speech")
        ) {
            output.add("• $ttsText")
        }

        if (showAi) {
            // Checked against everything already collected, including the raw text, so the AI
            // bullet is never added twice.
            val current = output.joinToString("\n")
            if (!current.contains(aiText) && !current.contains("AI对话") && !current.contains("AI dialogue")) {
                output.add("• $aiText")
            }
        }

        return output.joinToString("\n")
    }

    /**
     * Produces text shaped like tips-<level label>vip <contact label>, with the level label taken
     * from getVipStr.
     */
    fun getSubject(context: Context, level: Int, tips: String): String {
        return "$tips-${getVipStr(context, level)}vip ${context.resources.getString(R.string.wecaht_qq_contacts)}"
    }

    /**
     * Levels 1 to 4 map to their price labels. Level 5 and any other value, including 0 or
     * negatives, fall back to the one-day label.
     */
    fun getVipStr(context: Context, level: Int): String {
        return when (level) {
            1 -> context.resources.getString(R.string.radio_vip_price_1)
            2 -> context.resources.getString(R.string.radio_vip_price_2)
            3 -> context.resources.getString(R.string.radio_vip_price_3)
            4 -> context.resources.getString(R.string.radio_vip_price_4)
            5 -> context.resources.getString(R.string.one_day)
            else -> context.resources.getString(R.string.one_day)
        }
    }

    /**
     * Uses the All mode: a VIP runs action at once, anyone else sees the popup with the given
     * points cost, 300 by default.
     */
    fun standardVip(
        activity: FragmentActivity,
        integral: Int = 300,
        subject: String = AGBase.mContext.getString(R.string.cost_integral_tips),
        action: () -> Unit
    ) {
        vipFunction(
            activity,
            integral,
            subject,
            UnLockFunctionMode.All,
            doSomeThing = { action() }
        )
    }

    /**
     * Forces points mode, so even a VIP sees the popup before action can run.
     */
    fun integralOnly(
        activity: FragmentActivity,
        integral: Int,
        subject: String = AGBase.mContext.getString(R.string.cost_integral_tips),
        action: () -> Unit
    ) {
        vipFunction(
            activity,
            integral,
            subject,
            UnLockFunctionMode.OnlyIntegral,
            doSomeThing = { action() }
        )
    }

    fun vipFunction(
        activity: FragmentActivity,
        unLockIntegral: Int = 300,
        costIntegralSubject: String = AGBase.mContext.getString(R.string.cost_integral_tips),
        unLockMode: UnLockFunctionMode = UnLockFunctionMode.All,
        onCancel: (() -> Unit)? = null,
        doSomeThing: () -> Unit
    ) {
        // OnlyIntegral bypasses the VIP shortcut. Every other mode lets a VIP run the action with
        // no popup.
        if (isVip() && unLockMode != UnLockFunctionMode.OnlyIntegral) {
            doSomeThing.invoke()
            return
        }

        // The popup drives the rest of the flow. This listener only reports cost and mode and
        // forwards the user's choice to the callbacks.
        AGPopupUtils.showOpenVipTipsPopUpWindows(
            activity,
            object : OpenVipTipsDialogListener {
                override fun onCancel() {
                    onCancel?.invoke()
                }

                /**
                 * 执行某些操作
                 */
                override fun onDoSomething() {
                    doSomeThing.invoke()
                }

                /**
                 * 执行升级操作
                 */
                override fun onOpenVipClick() {
                    AGPageUtils.openVip(activity)
                }

                /**
                 * 花费积分
                 */
                override fun costIntegral(): Int {
                    return unLockIntegral
                }

                /**
                 * 解锁方式
                 */
                override fun costIntegralMode(): UnLockFunctionMode {
                    return unLockMode
                }

                // Defers to the interface's default handling without adding anything.
                override fun onInsufficientIntegral(costIntegral: Long, invitationCode: Int) {
                    super.onInsufficientIntegral(costIntegral, invitationCode)
                }
            },
            costIntegralSubject
        )
    }

    /** Spends the account's free unlock earned by binding the WeChat official account; on success runs the feature. */
    suspend fun wechatMpFreeUnlock(listener: OpenVipTipsDialogListener, onResult: (Boolean) -> Unit) {
        // Any exception from the request becomes null and is then handled as a failure.
        val res = try {
            withContext(Dispatchers.IO) { BaseApi.v2UserAPi.consumeWeChatMPFreeUnlock() }
        } catch (e: Exception) {
            null
        }
        // Only an explicit success counts. A null response or a failed result shows the server
        // message, or the fallback string if there is none.
        val ok = res?.isSuccess == true
        if (ok) {
            listener.onDoSomething()
        } else {
            ToastUtils.show(res?.message ?: AGBase.mContext.getString(R.string.wechat_mp_free_unlock_failed))
        }
        // Called on both paths, after the feature has run or the toast has been shown.
        onResult(ok)
    }

    /**
     * False when no user is logged in.
     */
    fun isVip(): Boolean {
        return getVipInfo()?.isVip() ?: false
    }

    fun isPermanentVip(): Boolean {
        return getVipInfo()?.isPermanentVIP ?: false
    }
}
