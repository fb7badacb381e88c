/*
 * Deletes and uploads remote files after first fetching the file-service domains through
 * launchNetRequest. Deletion registers the returned "others" domain with RetrofitUrlManager and
 * only then issues the repository delete, nesting the second request inside the first one's
 * success callback. Uploading sends a multipart POST to the returned "uploads" domain and follows
 * it with a lifecycle-bound observer. Callers get results only through the success, failure and
 * progress lambdas, and the upload path posts each of these to the main looper.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.norbelia.total.R
import com.norbelia.total.bean.FileDomainsBean
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.interfacee.net.AGDomainApi
import com.norbelia.total.repository.AGFileRepository
import com.norbelia.total.utils.LL
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import java.io.File
import javax.inject.Inject
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import net.gotev.uploadservice.data.UploadInfo
import net.gotev.uploadservice.network.ServerResponse
import net.gotev.uploadservice.observer.request.RequestObserver
import net.gotev.uploadservice.observer.request.RequestObserverDelegate
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest
import org.json.JSONObject

@HiltViewModel
class AGFileViewModel @Inject constructor(
    private val repository: AGFileRepository,
    private val repositoryDomain: AGDomainApi,
) : BaseNetViewModel() {


    private val TAG = "AGFileViewModel"

    fun deleteFile(
        remotePath: String,
        onSuccess: (delete: Boolean) -> Unit,
        onFailed: (String) -> Unit,
    ) {
        launchNetRequest(
            {
                repositoryDomain.getFileDomain()
            },
            {
                // The domain must be registered before the nested delete runs, so that requests
                // mapped to this name go to the freshly fetched host; swapping the order would
                // send the delete with whatever mapping was there before.
                RetrofitUrlManager.getInstance().putDomain(
                    "api_domain_others",
                    it.data.others,
                )

                // Either request failing ends in onFailed with its message; the error code passed
                // as the first argument is discarded in both cases.
                launchNetRequest(
                    {
                        repository.deleteFile(remotePath)
                    },
                    {
                        val delete = it.data.delete
                        LL.d(TAG, "文件删除状态: $delete")
                        onSuccess.invoke(delete)
                    },
                    { _, msg ->
                        LL.e(TAG, "文件删除失败: $msg")
                        onFailed.invoke(msg)
                    }
                )

            },
            { _, msg ->
                LL.e(TAG, "文件获取域名失败: $msg")
                onFailed.invoke(msg)
            }
        )
    }


    fun uploadFileByBig(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        localFile: File,
        remotePath: String,
        onSuccess: (str: String) -> Unit,
        onFailed: (msg: String) -> Unit,
        onMyProgress: (progress: Int) -> Unit,
    ) {
        launchNetRequest(
            {
                repositoryDomain.getFileDomain()
            },
            {
                // The view model itself is passed in only so the observer can log under its TAG.
                uploadMultipartFile(
                    context,
                    localFile,
                    remotePath,
                    lifecycleOwner,
                    this,
                    onFailed,
                    onMyProgress,
                    onSuccess,
                    it
                )
            },
            { _, msg ->
                LL.e(TAG, "文件获取域名失败: $msg")
                onFailed.invoke(msg)
            }
        )
    }

    /**
     * Nothing is sent until the observer subscribes at the end; every result reaches the caller
     * through the lambdas posted from the observer.
     */
    private fun uploadMultipartFile(
        context: Context,
        file: File,
        path: String,
        lifecycleOwner: LifecycleOwner,
        fileViewModel: AGFileViewModel,
        onFailed: (str: String) -> Unit,
        onMyProgress: (progress: Int) -> Unit,
        onSuccess: (str: String) -> Unit,
        domains: NetDataResponse<FileDomainsBean>,
    ) {
        // The endpoint is built by appending the fixed path to the uploads base, and the file goes
        // in the multipart field "file" with the remote directory in the "path" form parameter.
        val uploadRequest = MultipartUploadRequest(
            context = context,
            serverUrl = "${domains.data.uploads}/api/files/upload"
        ).setMethod("POST")
            .addFileToUpload(file.absolutePath, "file")
            .addParameter("path", path)


        val observer = object : RequestObserverDelegate {
            override fun onCompleted(context: Context, uploadInfo: UploadInfo) {
            }

            // If the upload completes while the lifecycle owner is not observing, this hook does
            // nothing, so the caller receives neither success nor failure.
            override fun onCompletedWhileNotObserving() {
            }

            override fun onError(context: Context, uploadInfo: UploadInfo, exception: Throwable) {
                LL.e(fileViewModel.TAG, "上传失败: ${exception.message}")
                Handler(Looper.getMainLooper()).post {
                    // Falls back to the localized upload-failed string when the exception has no
                    // message.
                    onFailed.invoke(exception.message ?: context.getString(R.string.uc_upload_fail))
                }
            }

            override fun onProgress(context: Context, uploadInfo: UploadInfo) {
                // The library reports progress as a whole percent, 0 to 100, and it is forwarded
                // to the caller on the main thread.
                val progressPercent = uploadInfo.progressPercent
                Handler(Looper.getMainLooper()).post {
                    onMyProgress.invoke(progressPercent)
                }
            }

            override fun onSuccess(
                context: Context,
                uploadInfo: UploadInfo,
                serverResponse: ServerResponse
            ) {
                // 上传成功后的逻辑
                val body = serverResponse.bodyString

                val json = JSONObject(body)
                // A missing "code" key defaults to 0, so a body without it is treated as a
                // failure.
                val code = json.optInt("code", 0)

                // Only 20000 counts as success; any other code, for example 40000, reports the
                // server's "message" or the fallback string.
                if (code == 20000) {
                    val dataObj = json.optJSONObject("data")
                    if (dataObj == null) {
                        Handler(Looper.getMainLooper()).post {
                            onFailed.invoke(json.optString("message",context.getString(R.string.uc_upload_fail)))
                        }
                        return
                    }
                    // A success without a "path" field still calls onSuccess, with an empty
                    // string.
                    val str = dataObj.optString("path", "")
                    Handler(Looper.getMainLooper()).post {
                        onSuccess.invoke(str)
                    }
                } else {
                    Handler(Looper.getMainLooper()).post {
                        onFailed.invoke(json.optString("message",context.getString(R.string.uc_upload_fail)))
                    }
                }
            }
        }
        val requestObserver = RequestObserver(context, lifecycleOwner, observer)
        // With this library, subscribing starts the upload and ties observation to the lifecycle
        // owner.
        requestObserver.subscribe(uploadRequest)
    }
}
