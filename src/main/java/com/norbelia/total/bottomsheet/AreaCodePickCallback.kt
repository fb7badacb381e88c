/*
 * Passes a picked country's numeric code to the area-code setter it was built with, as a string.
 */
package com.norbelia.total.bottomsheet

import com.norbelia.total.country.Country
import com.norbelia.total.country.PickCountryCallback

class AreaCodePickCallback internal constructor(
    private val setAreaCode: (String) -> Unit,
) : PickCountryCallback {
    override fun onPick(country: Country) {
        // A code of 0 is skipped, so the setter is not called.
        if (country.code != 0) {
            setAreaCode(country.code.toString())
        }
    }
}
