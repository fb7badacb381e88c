/*
 * Shows the cached Country list in an AlertDialog and hands the tapped entry to its callback.
 * Labels are built in list order, so the tapped index maps straight back to Country.list. The
 * callback is set only through newInstance, and taps with no callback do nothing.
 */
package com.norbelia.total.country

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Area-code picker: lists Country.list (loaded on demand) and hands the tapped one to the callback. */
class CountryPickerFragment : DialogFragment() {
    private var callback: PickCountryCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Country.load(requireContext())
        // An entry with name "X" and code 86 becomes the label "X  +86".
        val items = Country.list.map { "${it.name}  +${it.code}" }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setItems(items) { _, i -> callback?.onPick(Country.list[i]) }
            .create()
    }

    companion object {
        fun newInstance(callback: PickCountryCallback) = CountryPickerFragment().also { it.callback = callback }
    }
}
