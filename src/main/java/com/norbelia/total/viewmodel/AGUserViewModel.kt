/*
 * Keeps the signed-in user's profile in LiveData and runs account requests (fetch profile, logout,
 * nickname, avatar, WeChat unbind) through launchNetRequest from BaseNetViewModel. The profile is
 * first loaded from locally saved login params, both on construction and in refreshUserInfo. A
 * server fetch then posts, saves and broadcasts the result. Nickname and avatar changes re-fetch
 * the profile when they succeed, and logout clears local state on either outcome.
 */
package com.norbelia.total.viewmodel

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import com.norbelia.total.R
import com.norbelia.total.activity.AGPersonalInformationActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.repository.AGUserRepository
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.QQLoginUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import unnamed.ToastUtils

@HiltViewModel
class AGUserViewModel @Inject constructor(
    private val mRepository: AGUserRepository
) : BaseNetViewModel() {

    private val TAG = "AGUserViewModel"

    /**
     * Both names refer to the same MutableLiveData, so posting through either one reaches the same
     * observers.
     */
    val _userLiveData = MutableLiveData<AGV2UserInfo>()
    val userLiveData: MutableLiveData<AGV2UserInfo> = _userLiveData

    init {
        // postValue delivers on the main thread later, so userLiveData.value can still be null
        // right after construction.
        userLiveData.postValue(AGV2UserUtils.getLoginParams())
    }

    fun refreshUserInfo() {
        _userLiveData.postValue(AGV2UserUtils.getLoginParams())
    }

    // ----------- 用户信息相关协程方法 -----------

    // 协程方式获取用户信息，自动管理协程
    fun getUserInfo(onSuccess: (AGV2UserInfo) -> Unit = { }) {
        getUserInfoWithError(onSuccess)
    }

    // 协程方式获取用户信息并附带错误回调，以便上层处理 Toast 和提醒
    fun getUserInfoWithError(
        onSuccess: (AGV2UserInfo) -> Unit,
        onError: ((String) -> Unit)? = null
    ) {
        // Without a token no request is made and onError receives an empty string, so callers that
        // show it should skip empty messages.
        if (TokenManager.getToken().isEmpty()) {
            LL.e("没登录，调用也没有什么结果哦")
            onError?.invoke("")
            return
        }
        // On success the data is posted, persisted, announced to AGLoginManager and then passed to
        // the caller, in that order.
        launchNetRequest(
            request = {
                mRepository.userInfo()
            },
            onSuccess = {
                _userLiveData.postValue(it.data)
                AGV2UserUtils.saveLoginParams(it.data)
                AGLoginManager.notifyLoginSuccess(it.data)
                onSuccess(it.data)
            },
            onError = { _, errMsg ->
                onError?.invoke(errMsg)
            }
        )
    }

    fun logout(context: Context) {
        // Both branches clear the LiveData and saved login, so the user is signed out locally even
        // if the server call fails; only success also signs out of QQ.
        launchNetRequest(
            request = { mRepository.logout() },
            onSuccess = {
                _userLiveData.postValue(null)
                AGV2UserUtils.signOut()
                QQLoginUtils.loginOutQQ(context)
            },
            onError = { _, _ ->
                _userLiveData.postValue(null)
                AGV2UserUtils.signOut()
            }
        )
    }

    fun changeNickname(nickname: String) {
        // A successful change triggers getUserInfo so the LiveData and saved params pick up the
        // new nickname.
        launchNetRequest(
            request = { mRepository.changeNickname(nickname) },
            onSuccess = {
                getUserInfo()
                ToastUtils.showRes(R.string.modify_success)
            },
            onError = { _, errMsg -> ToastUtils.showText(errMsg) }
        )
    }

    // 选图
    fun onChangeAvatarClick(
        galleryLauncher: ActivityResultLauncher<Intent>? = null,
        activity: AGPersonalInformationActivity
    ) {
        activity.pickAvatar()

    }

    // 上传到后台并刷新 LiveData
    fun changeAvatar(key: String) {
        // On success the profile is re-fetched so observers receive the updated avatar.
        launchNetRequest(
            request = { mRepository.changeAvatar(key) },
            onSuccess = {
                getUserInfo()
            }
        )
    }

    // 解绑微信
    fun unbindWechat(onSuccess: () -> Unit, onError: ((String) -> Unit)? = null) {
        launchNetRequest(
            request = { mRepository.unbindThirdParty("wechat") },
            onSuccess = {
                AGV2UserUtils.getLoginParams()?.apply {
                    is_bind_wechat = false
                    wechat_bound = false
                    wechat_openid = ""
                    wechat_nickname = ""
                    AGV2UserUtils.saveLoginParams(this)
                }
                onSuccess()
            },
            onError = { _, errMsg ->
                if (errMsg.isNotEmpty()) {
                    ToastUtils.showText(errMsg)
                }
                onError?.invoke(errMsg)
            }
        )
    }
}
