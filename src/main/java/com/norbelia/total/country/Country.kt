/*
 * Parses the dialling-area asset into Country entries. The companion's list is a process-wide
 * cache that load fills once and destroy empties. PickCountryCallback carries the chosen entry
 * back to its caller.
 */
package com.norbelia.total.country

import android.content.Context
import org.json.JSONObject

/** One dialling area read from the asset local_country_00.json ({"list": [{code, country, name}]}). */
data class Country(val code: Int, val country: String, val name: String) {
    companion object {
        private const val FILE = "local_country_00.json"
        val list = ArrayList<Country>()

        fun load(context: Context) {
            // Once the list has entries, further calls return at once, so repeated loads never
            // duplicate entries; after destroy the next load reads the asset again.
            if (list.isNotEmpty()) return
            val text = context.assets.open(FILE).bufferedReader().use { it.readText() }
            val arr = JSONObject(text).getJSONArray("list")
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                // getInt throws if an entry has no code, while optString gives an empty string for
                // a missing country or name.
                list.add(Country(o.getInt("code"), o.optString("country"), o.optString("name")))
            }
        }

        fun destroy() = list.clear()
    }
}

fun interface PickCountryCallback {
    fun onPick(country: Country)
}
