package unnamed

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.norbelia.total.AGBase

/**
 * The app's toast helper: every name the callers use is a thin overload of one [show], which
 * posts a short Toast on the main thread with the application context.
 */
object ToastUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val task = Runnable { Toast.makeText(AGBase.mContext, text, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }

    fun show(@StringRes resId: Int) = show(AGBase.mContext.getString(resId))

    fun showText(text: CharSequence?) = show(text)
    fun showMessage(text: CharSequence?) = show(text)
    fun showToastText(text: CharSequence?) = show(text)
    fun showToast(text: CharSequence?) = show(text)
    fun showShort(text: CharSequence?) = show(text)

    fun showToast(@StringRes resId: Int) = show(resId)
    fun showShort(@StringRes resId: Int) = show(resId)
    fun showRes(@StringRes resId: Int) = show(resId)
    fun showResource(@StringRes resId: Int) = show(resId)
    fun showTextRes(@StringRes resId: Int) = show(resId)
}
