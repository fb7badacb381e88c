package com.norbelia.total.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norbelia.total.activity.AGAiChatActivity
import com.norbelia.total.activity.AGContactActivity
import com.norbelia.total.activity.AGFeedBackActivity
import com.norbelia.total.activity.AGPersonalInformationActivity
import com.norbelia.total.activity.AGPersonalizedSettingActivity
import com.norbelia.total.activity.goods.GiftExchangeActivity
import com.norbelia.total.activity.integral.IntegralSystemActivity
import com.norbelia.total.viewmodel.AGViewModel

/**
 * The settings / menu navigator: each entry opens one page. Pages AGPageUtils already opens go
 * through it.
 */
object AGSettingPageUtils {

    /** The developer's own market app, offered from About and More functions. */
    private const val MARKET_PACKAGE = "com.norbelia.market"

    fun openVip(context: Context) = AGPageUtils.openVip(context)

    /** My account (AGAboutComposeActivity). */
    fun openAbout(context: Context) = AGPageUtils.about(context)

    /** The benefits centre (points, coupons); its "earn points" opens the points centre. */
    fun openIntegral(context: Context) {
        context.startActivity(Intent(context, IntegralSystemActivity::class.java))
    }

    fun openAI(context: Context) {
        context.startActivity(Intent(context, AGAiChatActivity::class.java))
    }

    fun openContact(context: Context) {
        context.startActivity(Intent(context, AGContactActivity::class.java))
    }

    fun openPersonInformation(context: Context) {
        context.startActivity(Intent(context, AGPersonalInformationActivity::class.java))
    }

    fun openPersonalizedSetting(context: Context) {
        context.startActivity(Intent(context, AGPersonalizedSettingActivity::class.java))
    }

    /** The gift shop. */
    fun gift(context: Context) {
        context.startActivity(Intent(context, GiftExchangeActivity::class.java))
    }

    /** The feedback form; empty values leave the form's defaults. */
    fun feedBackIntent(
        context: Context,
        title: String = "",
        message: String = "",
        hint: String = "",
        content: String = "",
        mCategory: String = "",
        founderOnly: Boolean = false,
    ): Intent = Intent(context, AGFeedBackActivity::class.java)
        .putExtra("title", title)
        .putExtra("desc", message)
        .putExtra("contentHint", hint)
        .putExtra("content", content)
        .putExtra("category", mCategory)
        .putExtra("isRequireImage", founderOnly)

    fun feedBack(
        context: Context,
        title: String = "",
        message: String = "",
        hint: String = "",
        content: String = "",
        mCategory: String = "",
        founderOnly: Boolean = false,
    ) {
        context.startActivity(feedBackIntent(context, title, message, hint, content, mCategory, founderOnly))
    }

    /** The store listing of a package (this app by default), in the web store when no store app answers. */
    fun goMarket(context: Context, packageName: String = context.packageName) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AGWebPageUtils.openExternalUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    /** The market app's listing in the phone's own store. */
    fun market(context: Context) = goMarket(context, MARKET_PACKAGE)

    /** Opens the app when installed and current, else offers its download (AGMarketUtils). */
    fun openOrDownPackageName(activity: Activity, packageName: String, viewModel: AGViewModel) =
        AGMarketUtils.openOrDownPackageName(activity, packageName, viewModel)

    fun shareMyApp(activity: Activity) = AGShareUtils.shareMyApp(activity)
}
