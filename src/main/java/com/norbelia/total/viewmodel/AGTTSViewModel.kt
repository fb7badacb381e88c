/*
 * Drives a text-to-speech screen with two modes: a single text box and a multi-line script where
 * each line has its own role, voice, speed, volume and pause. Both modes build
 * AGTTSSynthesizeRequest objects and send them to a free endpoint or a points endpoint, chosen per
 * text by AGTTSPointsUtils.isVipFreeEligible from the text length. Results play through two
 * AudioPlayer instances, main and preview, whose callbacks copy their playing flags into Compose
 * state. init() must run first to seed the script, fetch the points balance and load the voice
 * list, with a built-in list used when loading fails. Full-script synthesis downloads each line
 * into the cache, adds silence files, and joins them into one local file.
 */
package com.norbelia.total.viewmodel

import android.app.Application
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.tts.AGDialogueItemBean
import com.norbelia.total.bean.tts.AGRoleProfileBean
import com.norbelia.total.bean.tts.AGTTSSynthesizeRequest
import com.norbelia.total.bean.tts.AGTimbreBaseBean
import com.norbelia.total.bean.tts.AGTimbreBean
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.utils.AGLoginMigrationHelper
import com.norbelia.total.utils.AGTTSPointsUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AudioConcatUtils
import com.norbelia.total.utils.AudioPlayer
import com.norbelia.total.utils.LL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ToastUtils

/**
 * 文字转语音页面的 ViewModel。
 * 负责管理界面状态、输入文本、语音列表、播放状态以及调用后端文本转语音接口等核心业务逻辑。
 */
class AGTTSViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Callback from previewAudioPlayer. When preview playback stops, it also clears
     * previewingTimbreUrl, so the UI no longer marks any voice sample as the one playing.
     */
    private fun onPreviewPlayingChanged(playing: Boolean) {
        isPreviewPlaying.value = playing
        if (!playing) {
            previewingTimbreUrl.value = null
        }
        LL.e(TAG, "[PreviewPlayer State] isPreviewPlaying=$playing")
    }

    /**
     * Callback from mainAudioPlayer. isSpeaking is read by handleActionReadText, which stops all
     * audio before starting a new synthesis.
     */
    private fun onMainSpeakingChanged(speaking: Boolean) {
        isSpeaking.value = speaking
        LL.e(TAG, "[MainPlayer State] isSpeaking=$speaking")
    }

    /**
     * Blocking download called from the IO context in synthesizeFullDialogue. It returns true only
     * when the copy ends without an exception and the file exists with a non-zero length, so an
     * empty response body counts as a failure. A malformed URL, a timeout or a write error returns
     * false instead of throwing.
     */
    private fun downloadFileTo(urlStr: String, destFile: java.io.File): Boolean {
        return try {
            val url = java.net.URL(urlStr)
            val connection = url.openConnection()
            // Timeouts are in milliseconds: 15 seconds to connect and 30 seconds of read
            // inactivity.
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            // use closes both streams even if copyTo throws partway through.
            connection.getInputStream().use { input ->
                destFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            destFile.exists() && destFile.length() > 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Installs five built-in voices and selects the first. After a load attempt fails,
     * currentTimbre is therefore non-null and timbreListData is non-empty.
     */
    private fun loadFallbackTimbres() {
        val fallbackVoices = listOf(
            AGTimbreBaseBean(1, 101055L, str(R.string.ag_tts_voice_narrator_male), str(R.string.ag_tts_scene_broadcast), str(R.string.ag_tts_gender_male)),
            AGTimbreBaseBean(2, 101001L, str(R.string.ag_tts_voice_lively_female), str(R.string.ag_tts_scene_role), str(R.string.ag_tts_gender_female)),
            AGTimbreBaseBean(3, 101002L, str(R.string.ag_tts_voice_smart_male), str(R.string.ag_tts_scene_business), str(R.string.ag_tts_gender_male)),
            AGTimbreBaseBean(4, 101003L, str(R.string.ag_tts_voice_ai), str(R.string.ag_tts_scene_tech), str(R.string.ag_tts_gender_general)),
            AGTimbreBaseBean(5, 101004L, str(R.string.ag_tts_voice_warm_elder), str(R.string.ag_tts_scene_elder), str(R.string.ag_tts_gender_male))
        )
        this.timbreListData.value = AGTimbreBean(data = fallbackVoices)
        this.currentTimbre.value = fallbackVoices[0]
    }

    /**
     * Launched on viewModelScope. Only the network call runs on Dispatchers.IO, and the state
     * writes happen after withContext returns.
     */
    private fun loadTimbreListFromDbOrApi() {
        viewModelScope.launch {
            try {
                LL.e(TAG, "开始从数据库/服务器加载音色列表 (type=2)...")
                val response = withContext(Dispatchers.IO) {
                    BaseApi.getTTSApi().getTimbreList(2)
                }

                val timbreBean = response.data
                // The fallback covers both a null data field and an empty voice list.
                if (timbreBean != null && timbreBean.data.isNotEmpty()) {
                    timbreListData.value = timbreBean
                    val firstTimbre = timbreBean.data.firstOrNull()
                    // Only the selected first voice gets timbreName copied from name. The other
                    // entries keep the values the server sent.
                    firstTimbre?.timbreName = firstTimbre?.name.orEmpty()
                    currentTimbre.value = firstTimbre
                    LL.e(TAG, "成功从数据库/服务器加载音色列表！共 ${timbreBean.data.size} 个音色，默认选中: ${firstTimbre?.name}")
                } else {
                    LL.w(TAG, "服务器/数据库返回为空，使用默认音色兜底")
                    loadFallbackTimbres()
                }
            } catch (e: Exception) {
                // Exceptions are caught here, so the screen still gets the built-in voices when
                // the network fails.
                LL.e(TAG, "从数据库/服务器加载音色列表失败: ${e.message}，使用兜底列表")
                loadFallbackTimbres()
            }
        }
    }

    private val TAG = "AG_TTS_PLAY"

    // --- UI 状态 ---
    val isSpeaking = mutableStateOf(false)

    /**
     * Null when logged out or not yet loaded. Updated by fetchUserIntegral and by the remaining
     * field of successful synthesis responses.
     */
    val userIntegral = mutableStateOf<Long?>(null)
    val text = mutableStateOf(TextFieldValue(""))
    /**
     * Speed starts at 0 and volume at 5. Single-text mode passes both values unchanged into
     * AGTTSSynthesizeRequest, while script lines use their own speed and volume.
     */
    val speed = mutableFloatStateOf(0f)
    val speakVolume = mutableFloatStateOf(5f)
    val currentTimbre = mutableStateOf<AGTimbreBaseBean?>(null)
    val timbreListData = mutableStateOf<AGTimbreBean?>(null)

    // 多音色编排（剧本模式）状态
    val isDialogueMode = mutableStateOf(false)
    /**
     * Snapshot list. Entries are replaced with copy() at their index so that Compose sees each
     * change.
     */
    val dialogueList = mutableStateListOf<AGDialogueItemBean>()
    val activeDialogueIndex = mutableStateOf(0)

    // 当前播放/合成出的音频地址
    val currentAudioFilePath = mutableStateOf("")
    /**
     * Both fields get the same value: the remote URL after single-text synthesis, or the merged
     * file's absolute path after full-script synthesis.
     */
    val currentAudioUrl = mutableStateOf("")

    // 音频播放器实例
    private val mainAudioPlayer = AudioPlayer { isPlaying -> onMainSpeakingChanged(isPlaying) }
    /**
     * URL of the voice sample being previewed, or null. Set before playback starts and cleared
     * when the preview player reports it stopped.
     */
    val previewingTimbreUrl = mutableStateOf<String?>(null)
    val isPreviewPlaying = mutableStateOf(false)
    /**
     * A separate player keeps preview state independent of the main result's isSpeaking. stopAudio
     * stops both players.
     */
    private val previewAudioPlayer = AudioPlayer { isPlaying -> onPreviewPlayingChanged(isPlaying) }

    /**
     * When logged out, userIntegral is set to null at once. When logged in, total_fraction from
     * integralRank is fetched on IO and converted to Long. A failed fetch only logs and keeps the
     * previous value.
     */
    fun fetchUserIntegral() {
        val isLogin = AGV2UserUtils.isLogin()
        if (isLogin) {
            viewModelScope.launch {
                try {
                    val response = withContext(Dispatchers.IO) {
                        BaseApi.getAGIntegralApi().integralRank()
                    }
                    // 获取返回体中的实际积分
                    userIntegral.value = response.data.total_fraction.toLong()
                } catch (e: Exception) {
                    LL.w(TAG, "从服务器拉取用户积分异常: ${e.message}")
                }
            }
        } else {
            userIntegral.value = null
        }
    }

    /**
     * Resolves string resources through the Application context that AndroidViewModel holds.
     */
    private fun str(resId: Int): String = getApplication<Application>().getString(resId)

    /**
     * Runs the steps in order: reject blank text, send logged-out users to login and return, stop
     * any audio, show loading, then synthesize and play. The loading indicator is dismissed on
     * both the response path and the exception path.
     */
    fun handleActionReadText(baseActivity: AGBaseActivity, textToRead: String) {
        LL.e(TAG, "===> [handleActionReadText] 被点击，文本长度: ${textToRead.length}")
        if (textToRead.isBlank()) {
            ToastUtils.show(R.string.ag_tts_please_input_content)
            return
        }

        // --- 登录拦截逻辑 ---
        val isLogin = AGV2UserUtils.isLogin()
        if (!isLogin) {
            LL.e(TAG, "用户未登录，调起登录弹窗")
            AGLoginMigrationHelper.login(baseActivity)
            return
        }

        // Stops both players so that earlier audio or a voice preview does not overlap the new
        // result.
        if (this@AGTTSViewModel.isSpeaking.value || this@AGTTSViewModel.isPreviewPlaying.value) {
            stopAudio()
        }

        baseActivity.showLoading()

        viewModelScope.launch {
            try {
                // Uses voice type 101055 when no voice is selected. The Long timbreId is narrowed
                // with toInt().
                val voiceType = currentTimbre.value?.timbreId?.toInt() ?: 101055
                LL.e(TAG, "===> 发起 HTTP 请求到 Go 中台 (/tts/synthesize): voiceType=$voiceType, text=${textToRead.take(30)}...")

                val request = AGTTSSynthesizeRequest(
                    textToRead,
                    voiceType,
                    speed.floatValue,
                    speakVolume.floatValue
                )

                // ===== 路由决策：会员免费 vs 积分扣费 =====
                val isVipFree = AGTTSPointsUtils.isVipFreeEligible(textToRead.length)
                val response = withContext(Dispatchers.IO) {
                    if (isVipFree) {
                        // 会员免费：调用免费合成接口
                        LL.e(TAG, "走会员免费通道 (/tts/vip-synthesize): length=${textToRead.length}")
                        BaseApi.getTTSApi().vipSynthesize(request)
                    } else {
                        // 否则走积分扣费接口
                        LL.e(TAG, "走积分扣费通道 (/tts/points-synthesize): length=${textToRead.length}")
                        BaseApi.getTTSApi().pointsSynthesize(request)
                    }
                }

                baseActivity.dismissLoading()

                LL.e(TAG, "<=== 收到 API 响应: code=${response.code}, msg=${response.message}, data=${response.data}")

                val data = response.data
                // Both 20000 and 0 count as success. A success code with null data goes to the
                // error branch.
                if ((response.code == 20000 || response.code == 0) && data != null) {
                    val remaining = data.remaining
                    // The remaining balance in the response replaces userIntegral directly, so no
                    // separate points fetch is needed here.
                    if (remaining != null) {
                        this@AGTTSViewModel.userIntegral.value = remaining.toLong()
                        LL.e(TAG, "从 TTS 响应中刷新最新积分: ${this@AGTTSViewModel.userIntegral.value}")
                    }
                    val audioUrl = data.audioUrl
                    if (!audioUrl.isNullOrEmpty()) {
                        LL.e(TAG, "语音合成成功，开始播放音频: $audioUrl")
                        this@AGTTSViewModel.currentAudioUrl.value = audioUrl
                        this@AGTTSViewModel.currentAudioFilePath.value = audioUrl
                        playAudio(audioUrl)
                        ToastUtils.show(R.string.ag_tts_synthesis_success)
                    } else {
                        ToastUtils.show(R.string.ag_tts_synthesis_failed_empty_url)
                    }
                } else {
                    // Shows the server message when it is non-blank, otherwise the generic
                    // server-error string, inside the failure template.
                    val errorMsg = if (response.message.isNotBlank()) response.message else str(R.string.ag_tts_server_error)
                    ToastUtils.showText(getApplication<Application>().getString(R.string.ag_tts_synthesis_failed_msg, errorMsg))
                }
            } catch (e: Exception) {
                baseActivity.dismissLoading()
                LL.e(TAG, "===> 网络请求发生异常: ${e.message}")
                e.printStackTrace()
                ToastUtils.showText(getApplication<Application>().getString(R.string.ag_tts_net_request_error, e.message ?: ""))
            }
        }
    }

    /**
     * 试听音色（预览音色）
     */
    fun playPreviewTimbre(timbre: AGTimbreBaseBean) {
        // The URL is recorded before playback starts so the UI can highlight the sample.
        // onPreviewPlayingChanged resets it once playing becomes false.
        val url = timbre.previewUrl
        if (!url.isNullOrEmpty()) {
            LL.e(TAG, "[playPreviewTimbre] 准备试听音色: ${timbre.name}, url=$url")
            previewingTimbreUrl.value = url
            previewAudioPlayer.playUrl(url)
        } else {
            ToastUtils.show(R.string.ag_tts_no_preview_audio)
        }
    }

    /**
     * Seeding the script is synchronous. The points fetch and the voice-list load run
     * asynchronously and finish in no fixed order.
     */
    fun init() {
        initDialogueList()
        fetchUserIntegral()
        loadTimbreListFromDbOrApi()
    }

    /**
     * 初始化多音色剧本默认数据
     */
    fun initDialogueList() {
        // Seeds only an empty list, so calling init() again keeps the existing lines.
        if (dialogueList.isEmpty()) {
            dialogueList.add(AGDialogueItemBean(
                roleName = str(R.string.ag_tts_role_narrator),
                timbre = AGTimbreBaseBean(1, 101055L, str(R.string.ag_tts_voice_narrator_male), str(R.string.ag_tts_scene_broadcast), str(R.string.ag_tts_gender_male)),
                text = TextFieldValue(str(R.string.ag_tts_dialogue_init_line1))
            ))
            dialogueList.add(AGDialogueItemBean(
                roleName = str(R.string.ag_tts_role_hero),
                timbre = AGTimbreBaseBean(3, 101002L, str(R.string.ag_tts_voice_smart_male), str(R.string.ag_tts_scene_business), str(R.string.ag_tts_gender_male)),
                text = TextFieldValue(str(R.string.ag_tts_dialogue_init_line2))
            ))
        }
    }

    /**
     * 向剧本末尾添加一行新的配音
     */
    fun addDialogueLine() {
        // The role name is built from the size plus one. For example, with two lines the template
        // is filled with 3. The new line uses currentTimbre, which is null until voices have
        // loaded.
        val newRoleName = getApplication<Application>().getString(R.string.ag_tts_default_role_prefix, dialogueList.size + 1)
        dialogueList.add(AGDialogueItemBean(
            roleName = newRoleName,
            timbre = currentTimbre.value,
            text = TextFieldValue("")
        ))
    }

    /**
     * 删除指定行
     */
    fun removeDialogueLine(index: Int) {
        // Rejects out-of-range indices and refuses to remove the last remaining line, so this
        // method never empties the script.
        if (index in dialogueList.indices && dialogueList.size > 1) {
            dialogueList.removeAt(index)
        }
    }

    /**
     * 复制剧本的一行
     */
    fun copyDialogueLine(index: Int) {
        // Inserts the duplicate directly after its source. The new TextFieldValue keeps only the
        // plain text. audioUrl is not passed, so the duplicate takes the bean's default value.
        if (index in dialogueList.indices) {
            val source = dialogueList[index]
            dialogueList.add(index + 1, AGDialogueItemBean(
                roleName = source.roleName,
                timbre = source.timbre,
                text = TextFieldValue(source.text.text),
                speed = source.speed,
                volume = source.volume,
                pauseDuration = source.pauseDuration
            ))
        }
    }

    /**
     * 对剧本中的某一行单独进行试听合成
     */
    fun synthesizeSingleDialogueLine(baseActivity: AGBaseActivity, index: Int) {
        // An out-of-range index returns without any message.
        val item = dialogueList.getOrNull(index) ?: return
        if (item.text.text.isBlank()) {
            ToastUtils.show(R.string.ag_tts_please_input_line)
            return
        }

        val isLogin = AGV2UserUtils.isLogin()
        if (!isLogin) {
            AGLoginMigrationHelper.login(baseActivity)
            return
        }

        baseActivity.showLoading()

        viewModelScope.launch {
            try {
                // The line's text, voice, speed and volume are read from the item captured when
                // the call was made.
                val lineText = item.text.text
                val request = AGTTSSynthesizeRequest(
                    lineText,
                    item.timbre?.timbreId?.toInt() ?: 101055,
                    item.speed,
                    item.volume
                )

                val isVipFree = AGTTSPointsUtils.isVipFreeEligible(lineText.length)
                val response = withContext(Dispatchers.IO) {
                    if (isVipFree) {
                        BaseApi.getTTSApi().vipSynthesize(request)
                    } else {
                        BaseApi.getTTSApi().pointsSynthesize(request)
                    }
                }

                baseActivity.dismissLoading()

                // Success also requires a non-null audioUrl. An empty string still passes this
                // check and reaches playAudio, which shows a toast for blank input.
                if ((response.code == 20000 || response.code == 0) && response.data?.audioUrl != null) {
                    val data = response.data!!
                    val remaining = data.remaining
                    if (remaining != null) {
                        this@AGTTSViewModel.userIntegral.value = remaining.toLong()
                    }

                    val audioUrl = data.audioUrl!!
                    // 存下单句链接，并试听播放
                    item.audioUrl = audioUrl
                    dialogueList[index] = item.copy()
                    playAudio(audioUrl)
                    ToastUtils.show(R.string.ag_tts_single_line_success)
                } else {
                    val errorMsg = if (response.message.isNotBlank()) response.message else str(R.string.ag_tts_server_busy)
                    ToastUtils.showText(getApplication<Application>().getString(R.string.ag_tts_single_line_failed_msg, errorMsg))
                }
            } catch (e: Exception) {
                baseActivity.dismissLoading()
                ToastUtils.showText(getApplication<Application>().getString(R.string.ag_tts_net_request_error, e.message ?: ""))
            }
        }
    }

    /**
     * 停止所有音频播放
     */
    fun stopAudio() {
        // Stops both players whether or not they are playing. onCleared calls this as well.
        LL.e(TAG, "[stopAudio] 停止所有音频播放")
        mainAudioPlayer.stopAndRelease()
        previewAudioPlayer.stopAndRelease()
    }

    /**
     * 播放音频，支持 URL 或本地路径
     */
    fun playAudio(urlOrPath: String) {
        LL.e(TAG, "[playAudio] 准备播放: $urlOrPath")
        when {
            urlOrPath.isBlank() -> {
                ToastUtils.show(R.string.ag_tts_audio_url_empty)
            }
            urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://") -> {
                mainAudioPlayer.playUrl(urlOrPath)
            }
            else -> {
                mainAudioPlayer.playFile(urlOrPath)
            }
        }
    }

    /**
     * Out-of-range indices are ignored. Because the line is replaced with a copy, selection and
     * composition state stay part of the stored value.
     */
    fun updateDialogueText(index: Int, newText: TextFieldValue) {
        if (index in dialogueList.indices) {
            dialogueList[index] = dialogueList[index].copy(text = newText)
        }
    }

    /**
     * Applies the voice to every line with the same role name. For example, choosing a voice on a
     * narrator line also changes every other narrator line.
     */
    fun updateDialogueTimbre(index: Int, timbre: AGTimbreBaseBean) {
        if (index in dialogueList.indices) {
            val roleName = dialogueList[index].roleName
            for (i in dialogueList.indices) {
                if (dialogueList[i].roleName == roleName) {
                    dialogueList[i] = dialogueList[i].copy(timbre = timbre)
                }
            }
        }
    }

    /**
     * The line takes the profile's role name, and keeps its current voice when the profile has
     * none. That voice is then applied to every line with the new role name, so all lines of one
     * role share a voice.
     */
    fun updateLineRole(index: Int, roleProfile: AGRoleProfileBean) {
        if (index in dialogueList.indices) {
            val item = dialogueList[index]
            val newRoleName = roleProfile.roleName
            val newTimbre = roleProfile.timbre ?: item.timbre
            dialogueList[index] = item.copy(roleName = newRoleName, timbre = newTimbre)

            // 同一角色全局同步声线配置
            newTimbre?.let { timbre ->
                for (i in dialogueList.indices) {
                    if (dialogueList[i].roleName == newRoleName) {
                        dialogueList[i] = dialogueList[i].copy(timbre = timbre)
                    }
                }
            }
        }
    }

    /**
     * Renames every line that had the old role name, not just this one. Blank names are rejected
     * before trimming, so the trimmed name is never empty.
     */
    fun updateLineRoleName(index: Int, newName: String) {
        if (index in dialogueList.indices && newName.isNotBlank()) {
            val oldName = dialogueList[index].roleName
            val finalName = newName.trim()
            for (i in dialogueList.indices) {
                if (dialogueList[i].roleName == oldName) {
                    dialogueList[i] = dialogueList[i].copy(roleName = finalName)
                }
            }
        }
    }

    /**
     * Clamps the pause to 0 through 10. For example, 12.5 becomes 10 and -1 becomes 0.
     * synthesizeFullDialogue inserts silence only when the pause is above zero.
     */
    fun updateDialoguePause(index: Int, pause: Float) {
        if (index in dialogueList.indices) {
            val item = dialogueList[index]
            dialogueList[index] = item.copy(pauseDuration = pause.coerceIn(0f, 10f))
        }
    }

    /**
     * LinkedHashMap keeps roles in first-appearance order. Each role takes the voice of its first
     * line. Lines with blank role names are skipped.
     */
    fun getExistingRoles(): List<AGRoleProfileBean> {
        val roles = LinkedHashMap<String, AGRoleProfileBean>()
        dialogueList.forEach { item ->
            if (item.roleName.isNotBlank() && !roles.containsKey(item.roleName)) {
                roles[item.roleName] = AGRoleProfileBean(
                    item.roleName,
                    item.timbre,
                    "🎭"
                )
            }
        }
        return roles.values.toList()
    }

    /**
     * Builds a new fixed list on each call from localized strings, with badge emoji and preset
     * voices.
     */
    fun getPresetRoles(): List<AGRoleProfileBean> {
        return listOf(
            AGRoleProfileBean(
                str(R.string.ag_tts_role_narrator_badge),
                AGTimbreBaseBean(101, 101055L, str(R.string.ag_tts_voice_narrator_male), str(R.string.ag_tts_scene_broadcast), str(R.string.ag_tts_gender_male)),
                "🎙️"
            ),
            AGRoleProfileBean(
                str(R.string.ag_tts_role_hero_badge),
                AGTimbreBaseBean(102, 101002L, str(R.string.ag_tts_voice_smart_male), str(R.string.ag_tts_scene_role), str(R.string.ag_tts_gender_male)),
                "👨"
            ),
            AGRoleProfileBean(
                str(R.string.ag_tts_role_heroine_badge),
                AGTimbreBaseBean(103, 101001L, str(R.string.ag_tts_voice_lively_female), str(R.string.ag_tts_scene_role), str(R.string.ag_tts_gender_female)),
                "👩"
            ),
            AGRoleProfileBean(
                str(R.string.ag_tts_role_ai_badge),
                AGTimbreBaseBean(104, 101003L, str(R.string.ag_tts_voice_ai), str(R.string.ag_tts_scene_tech), str(R.string.ag_tts_gender_general)),
                "🤖"
            ),
            AGRoleProfileBean(
                str(R.string.ag_tts_role_pet_badge),
                AGTimbreBaseBean(105, 101004L, str(R.string.ag_tts_voice_cute), str(R.string.ag_tts_scene_anime), str(R.string.ag_tts_gender_general)),
                "🐱"
            ),
            AGRoleProfileBean(
                str(R.string.ag_tts_role_villain_badge),
                AGTimbreBaseBean(106, 101005L, str(R.string.ag_tts_voice_villain), str(R.string.ag_tts_scene_drama), str(R.string.ag_tts_gender_male)),
                "👿"
            )
        )
    }

    /**
     * Appends an empty line for the role, using currentTimbre when the profile has no voice.
     */
    fun addLineWithRole(roleProfile: AGRoleProfileBean) {
        dialogueList.add(AGDialogueItemBean(
            roleName = roleProfile.roleName,
            timbre = roleProfile.timbre ?: currentTimbre.value,
            text = TextFieldValue("")
        ))
    }

    /**
     * 合成完整的多音色整段剧本 (并拼接成一条长音轨)
     */
    fun synthesizeFullDialogue(baseActivity: AGBaseActivity) {
        // Blank lines are dropped entirely, so they are neither requested nor given a pause. The
        // index used in temp file names is the position within validLines.
        val validLines = dialogueList.filter { it.text.text.isNotBlank() }
        if (validLines.isEmpty()) {
            ToastUtils.show(R.string.ag_tts_please_fill_at_least_one_line)
            return
        }

        val isLogin = AGV2UserUtils.isLogin()
        if (!isLogin) {
            AGLoginMigrationHelper.login(baseActivity)
            return
        }

        baseActivity.showLoading()

        viewModelScope.launch {
            LL.e(TAG, "[synthesizeFullDialogue] 开始逐句合成全套剧本, 有效行数=${validLines.size}")
            ToastUtils.show(R.string.ag_tts_start_synthesizing_script)

            var isSuccess = true
            val tempFiles = mutableListOf<java.io.File>()

            // 在线程池进行下载处理，避免阻塞主线程
            withContext(Dispatchers.IO) {
                try {
                    for ((index, item) in validLines.withIndex()) {
                        val lineText = item.text.text
                        val request = AGTTSSynthesizeRequest(
                            lineText,
                            item.timbre?.timbreId?.toInt() ?: 101055,
                            item.speed,
                            item.volume
                        )

                        // The free-or-points choice is made again for each line from that line's
                        // own length.
                        val isVipFree = AGTTSPointsUtils.isVipFreeEligible(lineText.length)
                        val response = if (isVipFree) {
                            BaseApi.getTTSApi().vipSynthesize(request)
                        } else {
                            BaseApi.getTTSApi().pointsSynthesize(request)
                        }

                        val data = response.data
                        val code = response.code

                        // The first failed line sets isSuccess to false and breaks out of the
                        // loop, so later lines are not requested.
                        if ((code == 20000 || code == 0) && data != null && data.audioUrl != null) {
                            val remaining = data.remaining
                            if (remaining != null) {
                                // Switches to Main for the Compose state write, because this loop
                                // runs on IO.
                                withContext(Dispatchers.Main) {
                                    this@AGTTSViewModel.userIntegral.value = remaining.toLong()
                                }
                            }
                            val audioUrl = data.audioUrl!!
                            // 下载句音频到本地缓存
                            val tempFile = java.io.File(baseActivity.cacheDir, "dialogue_temp_${index}_${System.currentTimeMillis()}.mp3")
                            val downloadSuccess = downloadFileTo(audioUrl, tempFile)
                            if (downloadSuccess) {
                                tempFiles.add(tempFile)
                            } else {
                                isSuccess = false
                                break
                            }

                            // 生成静音停顿文件并插入拼接队列
                            if (item.pauseDuration > 0f) {
                                val silentFile = java.io.File(baseActivity.cacheDir, "dialogue_silent_${index}_${System.currentTimeMillis()}.mp3")
                                val generated = AudioConcatUtils.createSilentAudioFile(silentFile, item.pauseDuration)
                                if (generated != null) tempFiles.add(generated)
                            }
                        } else {
                            isSuccess = false
                            break
                        }
                    }
                } catch (e: Exception) {
                    // Any exception marks the run as failed. Fragments downloaded so far stay in
                    // tempFiles and are deleted below.
                    isSuccess = false
                }
            }

            baseActivity.dismissLoading()

            // 异步更新最新用户积分
            fetchUserIntegral()

            // Fragments are deleted in both branches, on the success side only after concatenation
            // has read them.
            if (isSuccess && tempFiles.isNotEmpty()) {
                // 将所有片段拼接为一个文件
                val mergedFile = java.io.File(
                    baseActivity.getExternalFilesDir(null) ?: baseActivity.filesDir,
                    "dialogue_merged_${System.currentTimeMillis()}.mp3"
                )
                val isConcatenated = AudioConcatUtils.concatAudioFiles(tempFiles, mergedFile)
                tempFiles.forEach { it.delete() } // 清理碎片

                // The merged path is stored but not played here. Playing it later through
                // playAudio takes the playFile branch.
                if (isConcatenated && mergedFile.exists() && mergedFile.length() > 0) {
                    this@AGTTSViewModel.currentAudioFilePath.value = mergedFile.absolutePath
                    this@AGTTSViewModel.currentAudioUrl.value = mergedFile.absolutePath
                    ToastUtils.show(R.string.ag_tts_script_success)
                } else {
                    ToastUtils.show(R.string.ag_tts_audio_stitching_failed)
                }
            } else {
                ToastUtils.show(R.string.ag_tts_script_part_failed)
                tempFiles.forEach { it.delete() }
            }
        }
    }

    /**
     * 向上移动配音行
     */
    fun moveDialogueLineUp(index: Int) {
        // Moves the line by removing it and inserting it one slot earlier. Index 0 is ignored.
        if (index > 0 && index in dialogueList.indices) {
            val item = dialogueList.removeAt(index)
            dialogueList.add(index - 1, item)
        }
    }

    /**
     * 向下移动配音行
     */
    fun moveDialogueLineDown(index: Int) {
        // Moves the line one slot later. The last index is ignored, so the line cannot move past
        // the end.
        if (index in dialogueList.indices && index < dialogueList.size - 1) {
            val item = dialogueList.removeAt(index)
            dialogueList.add(index + 1, item)
        }
    }

    /**
     * Releases both players when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        stopAudio()
    }
}
