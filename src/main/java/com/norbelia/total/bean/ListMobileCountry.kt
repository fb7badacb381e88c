/*
 * Wraps a mutable list of MobileCountry entries in a single data object.
 */
package com.norbelia.total.bean

import java.util.ArrayList

data class ListMobileCountry(
    val list: ArrayList<MobileCountry>
)
