// Stand-in for Android Upload Service 4.x (net.gotev.uploadservice, only 3.x is served): only the
// members this code calls.
package net.gotev.uploadservice.network

class ServerResponse(
    val code: Int,
    val body: ByteArray,
    val headers: LinkedHashMap<String, String>,
) {
    val bodyString: String
        get() = String(body)

    val isSuccessful: Boolean
        get() = code in 200..399
}
