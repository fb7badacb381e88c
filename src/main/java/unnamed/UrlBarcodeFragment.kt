package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norbelia.scanner.barcode.feature.tabs.create.CreateBarcodeActivity
import com.norbelia.scanner.barcode.model.schema.Schema
import com.norbelia.scanner.barcode.model.schema.Url

class UrlBarcodeFragment : BaseFragment() {

    /**
     * Set in onCreateView; calling getSchema before that throws because the lateinit is
     * uninitialized.
     */
    private lateinit var binding: BarcodeTextBinding

    override fun getSchema(): Schema {
        val text = binding.textInput.getTextString()
        return Url(text)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BarcodeTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDefaultPrefix()
        // The prefix is set before the watcher is attached, so the prefill itself does not trigger
        // setContents.
        addTextWatcher()
    }

    private fun setDefaultPrefix() {
        binding.textInput.apply {
            setText("https://")
            setSelection(8)
            requestFocus()
        }
    }

    private fun addTextWatcher() = with(binding.textInput) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { barcodeActivity.setContents(binding.textInput.hasText()) }
        })
    }
}
