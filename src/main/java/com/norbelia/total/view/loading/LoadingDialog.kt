/*
 * Shows a modal loading dialog built from a fixed layout and configured through the nested Build
 * object. Build collects cancelability, an optional indicator animation and optional text. build()
 * hands the Build itself to the dialog, which reads it only in onCreate, so setters called after
 * build() but before the dialog is first shown still take effect.
 */
package com.norbelia.total.view.loading

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.norbelia.total.R
import com.norbelia.total.utils.StatusBarUtil
import com.wang.avi.AVLoadingIndicatorView
import com.wang.avi.Indicator

class LoadingDialog(private val build: Build, theme: Int) : AlertDialog(build.context, theme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading_dialog_layout)

        // default
        setCanceledOnTouchOutside(false)
        // Touches outside never dismiss the dialog; only the back key follows cancelable, which
        // defaults to true.
        setCancelable(build.cancelable)
        // With no indicator set, the view keeps whatever indicator the layout declares.
        build.indicator?.let {
            val indicator = findViewById<AVLoadingIndicatorView>(R.id.loading_dialog_indicator)
            indicator.setIndicator(it)
        }

        if (build.showText) {
            val textView = findViewById<TextView>(R.id.loading_dialog_text)
            textView.visibility = View.VISIBLE
            // A null or empty loadingText leaves the layout's own text in place; with showText
            // false the text view keeps the visibility the layout gives it.
            build.loadingText?.let {
                if (it.isNotEmpty()) {
                    textView.text = build.loadingText
                }
            }
        }
        StatusBarUtil.darkMode(window,-0x1,0f)
    }


    /**
     * 创建者，由 LoadingDialog.Build 类负责创建一个 LoadingDialog
     */
    class Build(var context: Context) {
        var cancelable = true
        var indicator: Indicator? = null

        var showText = true
        var loadingText: String? = null

        fun cancelable(cancelable: Boolean): Build {
            this.cancelable = cancelable
            return this
        }

        fun indicator(indicator: Indicator?): Build {
            this.indicator = indicator
            return this
        }

        /**
         * Resolves the string at once with the builder's context and overwrites any text set
         * earlier.
         */
        fun loadingText(@StringRes textRes: Int): Build {
            return loadingText(context.getString(textRes))
        }

        fun showText(showText: Boolean): Build {
            this.showText = showText
            return this
        }

        fun loadingText(text: String?): Build {
            this.loadingText = text
            return this
        }

        fun build(): LoadingDialog {
            return LoadingDialog(this, R.style.LoadingDialog)
        }
    }
}
