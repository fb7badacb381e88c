/*
 * Opens a color picker dialog that has an edit field, starting at the given color or, by default,
 * the app's color_main. The chosen color reaches the callback only when OK is pressed; Cancel has
 * no listener and only closes the dialog.
 */
package com.norbelia.total.utils

import androidx.fragment.app.FragmentActivity
import com.norbelia.total.R
import com.flask.colorpicker.builder.ColorPickerDialogBuilder

object AGColorUtils {
    fun onChooseLightBase(
        activity: FragmentActivity,
        initialColor: Int = activity.getColor(R.color.color_main),
        onSelectedColorFromPicker: (it: Int) -> Unit
    ) {

        ColorPickerDialogBuilder.with(activity)
            .setTitle(activity.getString(R.string.choose_color))
            .initialColor(initialColor)
            .showColorEdit(true)
            .density(10)
            .setPositiveButton(R.string.ui_ok) { _, selectedColor, _ ->
                onSelectedColorFromPicker(selectedColor)
            }
            .setNegativeButton(R.string.ui_cancel, null)
            .build()
            .show()
    }
}
