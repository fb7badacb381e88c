package com.norbelia.total.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Small system intents. */
object IntentUtils {
    /** Goes to the home screen, like pressing Home. */
    fun onKeyHome(context: Context) {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Opens the image file at [path] in an external viewer, through the app's file provider. */
    fun openImage(context: Context, path: String) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(path))
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            LL.e("IntentUtils", "no viewer for $path: ${e.message}", e)
        }
    }

    /** Leaves the splash screen when the user skips it. */
    fun onSkip(activity: Activity) {
        if (!activity.isFinishing) activity.finish()
    }
}
