/*
 * Asks the view model to regenerate the message at the index fixed at construction, passing the
 * activity and the response index from the caller.
 */
package com.norbelia.total.activity

import androidx.fragment.app.FragmentActivity
import com.norbelia.total.viewmodel.AGAiViewModel

internal class RegenerateAction(
    private val viewModel: AGAiViewModel,
    private val activity: FragmentActivity,
    private val index: Int
) : (Int) -> Unit {
    override fun invoke(responseIndex: Int) {
        viewModel.regenerateMessage(activity, index, responseIndex)
    }
}
