/*
 * Shows a dialog where the user edits a prefilled name, and reports the confirmed text to the
 * hosting activity. newInstance stores the name in the fragment arguments, and onCreateDialog
 * reads it back. onCreateDialog then builds an AlertDialog whose positive button sends the
 * EditText contents to the activity, if the activity implements OnNameEnteredListener. The
 * prefill, focus, keyboard request and button colours are applied in the on-show listener, once
 * the dialog's buttons exist.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

class NameEntryDialog : DialogFragment() {

    companion object {
        /**
         * The name goes into the arguments under the same key that onCreateDialog reads. This lets
         * the name survive the fragment being recreated.
         */
        fun newInstance(name: String): NameEntryDialog {
            val dialog = NameEntryDialog()
            Bundle().apply {
                putString("NAME_KEY", name)
                dialog.arguments = this
            }
            return dialog
        }

        /**
         * Reads the EditText at click time, so the listener gets whatever the user typed, which
         * may be an empty string.
         */
        private fun notifyNameEntered(dialogView: View,
                                      callBack: OnNameEnteredListener?,
                                      dialog: DialogInterface,
                                      button: Int) {
            val editTextNameEntry: EditText = dialogView.findViewById(ViewIds.editTextName)
            callBack?.onNameEntered(editTextNameEntry.text.toString())
        }

        /**
         * Runs from the on-show listener because AlertDialog.getButton returns the buttons only
         * after the dialog has been shown; calling it earlier would give null.
         */
        private fun initDialogButtons(thisDialog: NameEntryDialog,
                                      dialogView: View,
                                      barcodeName: String,
                                      builder: AlertDialog,
                                      dialog: DialogInterface) {
            val textInput: EditText = dialogView.findViewById(ViewIds.editTextName)
            thisDialog.prefillNameField(textInput, barcodeName)

            builder.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(thisDialog.requireContext(), ColorIds.positiveButtonText))
            builder.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(thisDialog.requireContext(), ColorIds.negativeButtonText))
        }
    }

    /**
     * Also requests focus and asks for the soft keyboard. If the service lookup does not yield an
     * InputMethodManager, the keyboard step is skipped.
     */
    private fun prefillNameField(edits: EditText, barcodeName: String) {
        edits.apply {
            setText(barcodeName)
            // places the cursor after the prefilled name
            setSelection(barcodeName.length)
            requestFocus()
            val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
            (inputMethodManager as? InputMethodManager)?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }

    interface OnNameEnteredListener {
        fun onNameEntered(name: String?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        // Null when the activity does not implement the listener; the positive button then only
        // dismisses the dialog.
        val callBack = activity as? OnNameEnteredListener
        // A missing argument falls back to an empty prefill, so the cursor lands at position 0.
        val barcodeName = arguments?.getString("NAME_KEY") ?: ""

        val dialogView: View =
            LayoutInflater.from(requireContext()).inflate(LayoutIds.dialogEditName, null, false)
        val builder = AlertDialog.Builder(requireActivity(), ThemeIds.dialogTheme)
            .setTitle(StringIds.dialogTitle)
            .setView(dialogView)
            .setPositiveButton(StringIds.positiveButton) { dialog, button ->
                    notifyNameEntered(dialogView, callBack, dialog, button) }
            .setNegativeButton(StringIds.negativeButton, null)
            .create()

        builder.setOnShowListener {
            initDialogButtons(this, dialogView, barcodeName , builder, it)
        }

        return builder
    }
}
