/*
 * Base dialog that takes its ViewBinding from the subclass. It shows that binding in a centered,
 * title-less window with a transparent background, sized to its content, and then calls
 * setupViews.
 */
package com.norbelia.total.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import androidx.viewbinding.ViewBinding

abstract class BaseBindingDialog<VB : ViewBinding>(context: Context) : Dialog(context) {

    private lateinit var _binding: VB

    init {
        // This runs in the base class init, before any subclass property initializers.
        // getViewBinding therefore must not depend on subclass fields.
        _binding = getViewBinding()
    }

    protected abstract fun getViewBinding(): VB

    protected val mBinding: VB
        get() = _binding

    protected abstract fun setupViews(context: Context)

    override fun onCreate(savedInstanceState: Bundle?) {
        // 去除dialog标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (!::_binding.isInitialized) {
            _binding = getViewBinding()
        }
        setContentView(_binding.root)
        val dialogWindow = this.window
        dialogWindow?.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = dialogWindow?.attributes
        lp?.width = ViewGroup.LayoutParams.WRAP_CONTENT//宽
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT//高
        lp?.gravity = Gravity.CENTER
        dialogWindow?.attributes = lp
        setCancelable(true) // 设置可取消
        // This runs last, after the content view and window attributes are applied, so subclasses
        // find mBinding's views already attached.
        setupViews(context)
    }

}
