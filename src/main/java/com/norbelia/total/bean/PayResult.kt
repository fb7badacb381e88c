/*
 * Reads resultStatus, result and memo from a string map; absent keys or a null map leave those
 * fields empty.
 */
package com.norbelia.total.bean

class PayResult {
    var resultStatus: String = ""

    var result: String = ""

    private var memo: String=""

    constructor(rawResult: Map<String, String>?) {
        if (rawResult == null) return

        for (key in rawResult.keys) {
            // Keys other than these three are ignored.
            when (key) {
                "resultStatus" -> resultStatus = rawResult[key] ?: ""
                "result" -> result = rawResult[key] ?: ""
                "memo" -> memo = rawResult[key] ?: ""
            }
        }
    }
}
