/*
 * Fragment for typing free text that becomes an Other schema when read. onCreateView creates the
 * view binding, and onViewCreated focuses the field and, after each edit, reports to the
 * CreateBarcodeActivity whether the input is valid.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norbelia.scanner.barcode.feature.tabs.create.CreateBarcodeActivity
import com.norbelia.scanner.barcode.model.schema.Other
import com.norbelia.scanner.barcode.model.schema.Schema

class OtherBarcodeFragment : BaseFragment() {

    private lateinit var binding: OtherBarcodeBinding
    /**
     * Built again from the field's text on every access, so it shows the latest input but needs
     * onCreateView to have set binding first.
     */
    override val schema: Schema
        get() = Other(EditTextUtils.getTextString(binding.editText))


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OtherBarcodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.editText.requestFocus()
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Input counts as valid only at exactly seven characters
                val activity: CreateBarcodeActivity = createBarcodeActivity
                // The length comes from the field, not from s. Seven characters such as "ABC1234"
                // give true, while six or eight give false.
                activity.setInputValid(binding.editText.getText().length == 7)
            }
        })
    }
}
