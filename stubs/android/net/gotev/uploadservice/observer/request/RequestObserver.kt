// Stand-in for Android Upload Service 4.x (net.gotev.uploadservice, only 3.x is served): only the
// members this code calls.
// Events of the subscribed upload reach the delegate on the main thread until lifecycleOwner is
// destroyed.
package net.gotev.uploadservice.observer.request

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest

class RequestObserver(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val delegate: RequestObserverDelegate,
) {
    fun subscribe(request: MultipartUploadRequest) {
        request.upload { event ->
            if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) event(context, delegate)
        }
    }
}
