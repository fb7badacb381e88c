/*
 * Builds an EAN-8 value from seven typed digits. The watcher set up in onViewCreated marks the
 * host activity's input valid only at exactly seven characters, and createSchema then appends a
 * computed check digit and wraps the eight characters in Other. Binding is assigned in
 * onCreateView, so both depend on the view existing first.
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

class Ean8InputFragment : BaseFragment() {
    private lateinit var binding: Ean8InputBinding

    private val hostActivity: CreateBarcodeActivity
        get() = requireBarcodeActivity()

    /**
     * Weights the characters at indexes 0, 2, 4 and 6 by three and those at 1, 3 and 5 by one,
     * reading only the first seven. For 9638507: 3×(9+3+5+7)=72 plus 6+8+0=14 gives 86, so the
     * result is 10−6=4.
     */
    private fun computeChecksum(digits: String): String {
        var sumAtEvenIndexes = 0
        var sumAtOddIndexes = 0
        for (i in 0..6 step 2) {
            sumAtEvenIndexes += Character.getNumericValue(digits[i])
        }
        for (i in 1..6 step 2) {
            sumAtOddIndexes += Character.getNumericValue(digits[i])
        }
        val sum = sumAtEvenIndexes * 3 + sumAtOddIndexes
        var check = 10 - sum % 10
        // A sum already divisible by ten yields 10 here, which maps to 0 so the check stays one
        // digit.
        if (check == 10) {
            return "0"
        }
        return check.toString()
    }

    override fun createSchema(): Schema {
        val checkNumber = computeChecksum(binding.editText.getTextString())
        return Other(binding.editText.getTextString() + checkNumber)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = Ean8InputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.editText.requestFocus()
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(text: Editable?) {
                hostActivity.isInputValid = (binding.editText.text.length == 7)
            }
        })
    }
}
