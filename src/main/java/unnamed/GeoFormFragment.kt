/*
 * Builds a Geo schema from three text fields: latitude, longitude and altitude. Once the view
 * exists, latitude takes focus and watchers on the latitude and longitude fields re-check, after
 * every edit, whether the parent activity's create action should be enabled. Altitude has no
 * watcher and does not affect that state. buildSchema reads whatever text is in the fields at the
 * moment it is called, so it relies on onCreateView having set binding first.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norbelia.scanner.barcode.model.schema.Geo
import com.norbelia.scanner.barcode.model.schema.Schema

class GeoFormFragment : BaseFragment() {

    private lateinit var binding: FragmentGeoBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // binding is lateinit, so buildSchema or updateSaveState running before this assignment
        // would throw UninitializedPropertyAccessException.
        binding = FragmentGeoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        focusFirstField()
        addTextWatchers()
    }

    override fun buildSchema(): Schema {
        // Altitude is read as it stands, and nothing here requires it to be filled in.
        return Geo(binding.editTextLatitude.getTextString(), binding.editTextLongitude.getTextString(), binding.editTextAltitude.getTextString())
    }

    private fun focusFirstField() {
        binding.editTextLatitude.requestFocus()
    }

    private fun addTextWatchers() {
        binding.editTextLatitude.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                 updateSaveState()
             }
         })

        binding.editTextLongitude.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                 updateSaveState()
             }
         })
    }

    /**
     * Creation is enabled only while both latitude and longitude hold text. For example, clearing
     * longitude after both were filled turns it off again. No numeric or range check happens here.
     */
    private fun updateSaveState() {
         getParentActivity().setCreateBarcodeEnabled(
             binding.editTextLatitude.hasText() && binding.editTextLongitude.hasText(),
         )
     }
}
