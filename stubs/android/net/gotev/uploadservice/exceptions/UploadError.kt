// Stand-in for Android Upload Service 4.x (net.gotev.uploadservice, only 3.x is served): only the
// members this code calls.
package net.gotev.uploadservice.exceptions

import net.gotev.uploadservice.network.ServerResponse

/** What onError gets when the server answers with an error code. */
class UploadError(val serverResponse: ServerResponse) : Throwable("Upload error")
