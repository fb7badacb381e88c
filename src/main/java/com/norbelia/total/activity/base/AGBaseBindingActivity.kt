/*
 * Inflates the subclass's view binding through the constructor lambda after the base onCreate has
 * set the theme, then uses its root as content; reading mBinding earlier throws.
 */
package com.norbelia.total.activity.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

abstract class AGBaseBindingActivity<VB : ViewBinding> constructor(
    private val bindingInflater: (LayoutInflater) -> VB
) : AGBaseActivity() {

    private lateinit var _binding: VB
    protected val mBinding: VB get() = _binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = bindingInflater.invoke(layoutInflater)
        setContentView(mBinding.root)
    }
}
