/*
 * Returns the producer's extras if a producer was given, otherwise the attached activity's default
 * creation extras.
 */
package com.norbelia.total.bottomsheet

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class LoginBottomSheetExtrasProvider2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    /**
     * Calling this before the fragment is attached throws, because requireActivity finds no
     * activity.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
