/*
 * Wraps the app's confirmation prompts in small calls. Each call builds a DialogX or AGDialogPack
 * dialog and runs the caller's callback only on the confirming action. Most prompts go through
 * AGDialogPack.showYesOrNoDialog or showYesDialog with an anonymous ViewEntente.OnClickAction. Its
 * onAffirm forwards to onConfirm, while cancel and the small click fall back to the interface
 * defaults. Account deletion instead uses an InputDialog whose OK button is checked by
 * verifyInput, so the callback runs only after the typed text matches. No state is kept between
 * calls.
 */
package com.norbelia.total.dialog

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.norbelia.total.dialog.common.ViewEntente
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import unnamed.ToastUtils

object AGDialogUtils {
    private const val TAG = "DialogUtils"

    /**
     * 验证输入is一致
     *
     * 输入删除的内容和实际上的内容是一致的
     * 若不一致，则提示重新输入
     */
    private fun verifyInput(
        userName: String,
        onConfirm: () -> Unit,
// 弹框上下文
        context: Context,
// 传入过来的值
        dialog: MessageDialog,
        v: View
    ): Boolean {

        // Trims the typed text once up front, and a null input is treated as empty text.
        val str = dialog.inputText?.trim()?.toString() ?: ""
        // Peels at most one pair of each listed quote or bracket style, in this fixed order.
        // removeSurrounding strips only when both ends match. For example, 《"name"》 becomes "name"
        // and then name. But "《name》" loses the straight quotes and keeps 《》, because that pair
        // was already tested.
        val deleteName = str.removeSurrounding("《", "》")
        val deleteName2 = deleteName.removeSurrounding("“", "”")
        val deleteName3 = deleteName2.removeSurrounding("\"", "\"")
        val deleteName4 = deleteName3.removeSurrounding("'", "'")
        val deleteName5 = deleteName4.removeSurrounding("‘", "’")
        val deleteName6 = deleteName5.removeSurrounding("【", "】")
        val deleteName7 = deleteName6.removeSurrounding("[", "]")
        // Trimming again lets spaces inside the brackets pass, as in 《 name 》.
        val deleteNameTrim = deleteName7.trim().toString()
        val userNameTrim = userName.trim().toString()

        // The input is rejected only when three things hold: the cleaned text differs from
        // userName ignoring case, it is neither of the two fixed phrases, and the raw text is none
        // of the three 《》-wrapped forms.
        if ((!deleteNameTrim.equals(userNameTrim, true)
                    && deleteNameTrim != "注销用户"
                    && deleteNameTrim != "注销账号")
            && (str != "《${userNameTrim}》"
                    && str != "《注销用户》"
                    && str != "《注销账号》")
        ) {
            ToastUtils.show(context.getString(R.string.please_input_again))
            // Returning true keeps the DialogX input dialog open so the user can retype.
            return true
        } else {
            onConfirm()
            // Returning false lets the dialog close after onConfirm has run.
            return false
        }
    }

    /**
     * 删除账号&&注销用户
     * 需要用户重新输入确认
     */
    fun deleteAccount(context: Context, onConfirm: () -> Unit) {
        // The same title text serves as dialog title, message argument, input hint and the text
        // the user must type back.
        val title =
            context.getString(R.string.delete_account)

        val dialog = InputDialog
            .build()
            .setTitle(title)
            .setMessage(
                String.format(
                    context.getString(R.string.delete_account_desc),
                    title
                )
            )
            .setInputHintText(title)

        // When AGBase.mDebug is set, the field is pre-filled with the expected text, so the check
        // passes on the first tap.
        if (AGBase.mDebug) {
            dialog.setInputText(title)
        }
        // The button lambda's result goes back to DialogX, so verifyInput's return value decides
        // whether the dialog stays up.
        dialog.setOkButton(
            context.getString(R.string.ok)
        ) { baseDialog, v ->
            verifyInput(
                title,
                onConfirm,
                context,
                baseDialog,
                v
            )
        }.setCancelButton(
            context.getString(R.string.cancel)
        ).show()
    }


    /**
     * 确认删除文件
     */
    fun showConfirmDelete(context: FragmentActivity, onConfirm: () -> Unit) {
        AGDialogPack.showYesOrNoDialog(
            context,
            R.drawable.icon_sigh,
            context.getString(
                R.string.delete_files_tips
            ),
            onClickAction = object : ViewEntente.OnClickAction {
                // Only the confirm button runs the caller's action; cancel and the small click
                // keep the interface's default behaviour.
                override fun onAffirm() {
                    onConfirm()
                }

                override fun onCancel() {
                    super.onCancel()
                }
                override fun onSmallClick() {
                    super.onSmallClick()
                }
            }
        )
    }

    /**
     * 退出弹窗
     */
    fun showConfirmExit(
        context: FragmentActivity,
        isFeedBack: Boolean,
        justImg: Boolean,
        onConfirm: () -> Unit
    ) {

        // 没有反馈的弹窗直接关闭
        if (!isFeedBack) {
            onConfirm()
            return
        }

        // 如果是反馈的弹窗需要提示
        AGDialogPack.showYesOrNoDialog(
            context,
            R.drawable.icon_sigh,
            context.getString(
                if (justImg) {
                    // justImg selects which of the two not-empty warning strings is shown.
                    R.string.check_img_not_empty
                } else {
                    R.string.check_content_not_empty
                }
            ),
            onClickAction = object : ViewEntente.OnClickAction {
                override fun onAffirm() {
                    onConfirm()
                }

                override fun onCancel() {
                    super.onCancel()
                }
                override fun onSmallClick() {
                    super.onSmallClick()
                }
            }
        )

    }

    /**
     * 显示华为Vip通知
     */
    fun showHuaWeiVipGiveTips(
        context: Context,
        onConfirm: () -> Unit,
        onDismiss: () -> Unit
    ) {
        AGDialogPack.showYesOrNoDialog(
            context,
            R.drawable.icon_yes,
            context.getString(R.string.huawei_vip_title),
            context.getString(R.string.huawei_vip_desc),
            onClickAction = object : ViewEntente.OnClickAction {
                override fun onAffirm() {
                    onConfirm()
                }

                // Only the cancel path reports a dismissal; the small click calls neither
                // onConfirm nor onDismiss.
                override fun onCancel() {
                    super.onCancel()
                    onDismiss()
                }
                override fun onSmallClick() {
                    super.onSmallClick()
                }
            }
        )
    }

    /**
     * 积分兑换vip
     */
    fun showIntegralExchangeVip(
        context: Context,
        postIntegral: Long,
        goodsName: String,
        onConfirm: () -> Unit
    ) {
        // postIntegral is passed as text, so the first placeholder of integral_exchange_vip must
        // accept a string; goodsName fills the second.
        AGDialogPack.showYesOrNoDialog(
            context,
            R.drawable.icon_sigh,
            String.format(
                context.resources.getString(R.string.integral_exchange_vip),
                postIntegral.toString(),
                goodsName
            ),
            onClickAction = object : ViewEntente.OnClickAction {
                override fun onAffirm() {
                    onConfirm()
                }

                override fun onCancel() {
                    super.onCancel()
                }
                override fun onSmallClick() {
                    super.onSmallClick()
                }
            }
        )
    }

    fun showIntegralNotEnoughDialog(context: Context, postIntegral: Long) {
        // Unlike the exchange prompt, the Long is passed as-is, so the resource's placeholder must
        // accept a Long value. Button handling is delegated to IntegralNotEnoughListener.
        AGDialogPack.showYesOrNoDialog(
            context,
            R.drawable.icon_sigh,
            String.format(
                context.resources.getString(R.string.point_not_enough_integral),
                postIntegral
            ),
            onClickAction = IntegralNotEnoughListener(context)
        )
    }


    /**
     * 通用Dialog
     */
    fun showTips(
        context: Context,
        tips: Int
    ) {
        // tips is a string resource id resolved here; the String overload below takes
        // already-resolved text.
        AGDialogPack.showYesDialog(
            context,
            R.drawable.icon_sigh,
            context.resources.getString(R.string.ui_tips),
            context.resources.getString(tips),
            onClickAction = object : ViewEntente.OnClickAction {
                // onAffirm is left empty, so the button triggers no further action here.
                override fun onAffirm() {

                }

                override fun onCancel() {
                    super.onCancel()
                }
                override fun onSmallClick() {
                    super.onSmallClick()
                }
            }
        )
    }

    /**
     * 显示VIP可用
     */
    fun showVipCanUse(
        activity: FragmentActivity,
        onConfirm: () -> Unit
    ) {
        AGDialogPack.showYesOrNoDialog(
            activity,
            R.drawable.icon_sigh,
            activity.getString(R.string.vip_can_use),
            onClickAction = object : ViewEntente.OnClickAction {
                override fun onAffirm() {
                    onConfirm()
                    // The activity is finished after onConfirm returns, and on cancel as well; the
                    // small click leaves it open.
                    activity.finish()
                }

                override fun onCancel() {
                    super.onCancel()
                    activity.finish()
                }
                override fun onSmallClick() {
                    super.onSmallClick()
                }
            }
        )
    }

    /**
     * 提现弹窗
     */
    fun withDrawDialog(
        context: Context,
        integral: Int,
        price: Float,
        onConfirm: () -> Unit
    ) {
        // integral and price fill the sure_to_with_draw placeholders in that order, so those
        // placeholders must accept an Int and a Float. with_draw_tips is passed as a second text.
        AGDialogPack.showYesOrNoDialog(
            context,
            R.drawable.icon_what,
            String.format(
                context.resources
                    .getString(R.string.sure_to_with_draw), integral, price
            ),
            context.resources.getString(R.string.with_draw_tips),
            onClickAction = object : ViewEntente.OnClickAction {
                override fun onAffirm() {
                    onConfirm()
                }

                override fun onCancel() {
                    super.onCancel()
                }
                override fun onSmallClick() {
                    super.onSmallClick()
                }
            }
        )
    }

    /**
     * 通用Dialog
     */
    fun showTips(
        context: Context,
        tips: String
    ) {
        // Same as the resource-id overload, but shows the given text unchanged.
        AGDialogPack.showYesDialog(
            context,
            R.drawable.icon_sigh,
            context.resources.getString(R.string.ui_tips),
            tips,
            onClickAction = object : ViewEntente.OnClickAction {
                override fun onAffirm() {
                }

                override fun onCancel() {
                    super.onCancel()
                }
                override fun onSmallClick() {
                    super.onSmallClick()
                }
            }
        )
    }

}
