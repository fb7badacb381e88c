/*
 * Base for dialogs whose content comes from a view binding. The binding is inflated when the
 * dialog is built, then onCreate sets it as untitled, centred content on a transparent window and
 * hands off to setupViews, where subclasses style their views and wire clicks.
 */
package com.norbelia.total.dialog.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.viewbinding.ViewBinding

abstract class BaseBindingDialog<VB : ViewBinding>(context: Context) : Dialog(context) {
    private lateinit var _binding: VB
    protected val mBinding: VB
        get() = _binding

    abstract fun getViewBinding(): VB
    abstract fun setupViews(context: Context)

    /**
     * getViewBinding runs here during base construction, before subclass properties are assigned,
     * so implementations must rely only on the dialog's context.
     */
    init {
        // Inflated eagerly so the setters of subclasses work before the dialog is shown
        _binding = getViewBinding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (!::_binding.isInitialized) {
            _binding = getViewBinding()
        }
        setContentView(_binding.root)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        setCancelable(true)
        setupViews(context)
    }
}
