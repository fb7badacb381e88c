/*
 * Renders the app's login screen as one composable, plus two helpers for the one-key phone login.
 * A staged entrance animation reveals a close button, an app info card, a column of login options
 * and a privacy-policy checkbox. A single isAgreed state is created here and shared by the
 * checkbox, the agreement dialog and the click handlers. The one-key, WeChat and QQ handlers check
 * it before starting, and open AGBottomDialogUtils.showAgreeAndLogin when it is false. Every login
 * path is handed onLoginSuccess, and the screen itself never navigates on success. The one-key
 * path runs loginByUVerify, which shows the activity's loading indicator, and then
 * loginWithUVerifyToken, which dismisses it.
 */
package com.norbelia.total.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.ui.WECHAT_BG_COLOR
import com.norbelia.total.ui.compose.components.AGOneKeyLoginButton
import com.norbelia.total.ui.compose.components.AGTestLoginCard
import unnamed.LoginButton
import unnamed.PrivacyPolicyCheckbox
import com.norbelia.total.utils.AGBottomDialogUtils
import com.norbelia.total.utils.AGLoginTestHelper
import com.norbelia.total.utils.AGLoginUtils
import com.norbelia.total.utils.AGScanUtils
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.utils.AppIconUtils
import com.norbelia.total.utils.AppUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.QQLoginUtils
import unnamed.ToastUtils
import com.norbelia.total.viewmodel.AGThirtyViewModel
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * Log tag used only by the QQ login listener's callbacks further down.
 */
private const val TAG = "AGLoginScreen"

/**
 * The caller owns navigation. onLoginSuccess is forwarded to whichever login path the user picks,
 * and activity is used as context for the login utilities and is finished by the close button.
 */
@Composable
fun AGLoginScreen(
    agThirtyViewModel: AGThirtyViewModel,
    modifier: Modifier = Modifier,
    activity: AGBaseActivity,
    onLoginSuccess: () -> Unit,
) {
    // 动画状态
    val isVisible = remember { mutableStateOf(false) }
    // Despite its name, this flag gates the block of login options and buttons, and it is set
    // second in the entrance sequence.
    val isLogoVisible = remember { mutableStateOf(false) }
    // Despite its name, this flag gates the app info card at the top, and it is set last in the
    // entrance sequence.
    val isButtonsVisible = remember { mutableStateOf(false) }

    // 分阶段触发入场动画
    LaunchedEffect(true) {
        // The constant key means this block runs once when the screen enters composition and does
        // not restart on recomposition. The timeline is: the outer content at 0 ms, the login
        // options after about 300 ms, and the app card after about 500 ms. The inner reveals
        // therefore start while the outer fade and slide is still running.
        isVisible.value = true
        delay(300)
        isLogoVisible.value = true
        delay(200)
        isButtonsVisible.value = true
    }

    // 统一的登录协议同意状态
    val isAgreed = remember { mutableStateOf(false) }

    // 渐变背景 - 使用主题背景色
    val backgroundGradient = Brush.verticalGradient(
        colors = listOf(
            MaterialTheme.colorScheme.background,
            MaterialTheme.colorScheme.background.copy(alpha = 0.95f),
        ),
    )

    // The gradient is drawn on this outer box, which has no inset padding, so it also fills the
    // area behind the status bar, the navigation bar and the keyboard.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(brush = backgroundGradient),
    ) {
        // The insets are applied here, before the constraints are measured. As a result maxHeight
        // below is the height left after the system bars and any visible keyboard are removed.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .imePadding(),
        ) {
            // This value becomes the Column's minimum height, so the content fills at least the
            // visible area. Example: if maxHeight is 700 dp and the children need 500 dp,
            // SpaceBetween spreads the spare 200 dp between them and pushes the checkbox to the
            // bottom. If the children need 900 dp, the column grows beyond 700 dp and
            // verticalScroll makes it scrollable.
            val containerMinHeight = maxHeight
            val scrollState = rememberScrollState()
            // 主要内容区域
            AnimatedVisibility(
                visible = isVisible.value,
                enter = fadeIn() + slideInVertically(
                    initialOffsetY = { it / 2 },
                    animationSpec = spring(
                        stiffness = Spring.StiffnessLow,
                    ),
                ),
                exit = fadeOut(),
            ) {
                // The order of modifiers matters here. heightIn sits before verticalScroll, so the
                // minimum applies to the scrolled content and not to an unbounded height. The
                // column has five direct children, and SpaceBetween places the extra space between
                // them.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = containerMinHeight)
                        .verticalScroll(scrollState)
                        .padding(horizontal = 20.dp, vertical = 4.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // This inner column keeps the close button and the app card together as one
                    // top-aligned unit, so the outer SpaceBetween does not pull them apart.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // 顶部关闭按钮
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 4.dp, vertical = 2.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Closing finishes the hosting activity directly and does not call
                            // onLoginSuccess.
                            IconButton(
                                onClick = {
                                    activity.finish()
                                },
                                modifier = Modifier
                                    .size(38.dp)
                                    .shadow(2.dp, CircleShape)
                                    .background(
                                        MaterialTheme.colorScheme.surface,
                                        CircleShape,
                                    ),
                            ) {
                                loginCloseIcon()
                            }
                        }

                        Spacer(
                            modifier = Modifier.height(2.dp),
                        )

                        // App信息区域
                        AnimatedVisibility(
                            visible = isButtonsVisible.value,
                            enter = fadeIn() + slideInVertically(
                                initialOffsetY = { -it / 2 },
                                animationSpec = spring(
                                    stiffness = Spring.StiffnessLow,
                                ),
                            ),
                        ) {
                            // The card's background and elevation come from the Material Card,
                            // while its colour comes from the Material 3 theme surface.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        horizontal = 8.dp,
                                        vertical = 4.dp,
                                    ),
                                shape = RoundedCornerShape(20.dp),
                                backgroundColor = MaterialTheme.colorScheme.surface,
                                elevation = 3.dp,
                            ) {
                                Column(
                                    modifier = Modifier
                                        .padding(horizontal = 16.dp, vertical = 16.dp),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    // App图标
                                    val appName = AppUtils.getAppName(activity)
                                    // The icon lookup is cached per activity instance, so
                                    // recomposition does not repeat it. appName, one line above,
                                    // is not remembered and is read again on every recomposition.
                                    val agAppIcon = remember(activity) {
                                        AppIconUtils.getAppIcon(activity)
                                    }
                                    // When getAppIcon returns null, the bundled R.mipmap.app
                                    // resource is used instead, so the image always has a painter.
                                    val painter = painterFromDrawable(
                                        agAppIcon ?: R.mipmap.app,
                                    )

                                    // The shadow is drawn before the image is clipped, and both
                                    // use the same 18 dp corner radius.
                                    Image(
                                        painter = painter,
                                        contentDescription = appName,
                                        modifier = Modifier
                                            .size(76.dp)
                                            .shadow(6.dp, RoundedCornerShape(18.dp))
                                            .clip(RoundedCornerShape(18.dp)),
                                    )

                                    Spacer(
                                        modifier = Modifier.height(10.dp),
                                    )

                                    // App名称
                                    Text(
                                        text = appName,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 22.sp,
                                        fontWeight = FontWeight.Bold,
                                    )

                                    // App描述
                                    val desc: String =
                                        AnGuoParams.getNetWorkParams()?.app_desc ?: ""
                                    // If the network params or app_desc are missing, or the text
                                    // is empty, both the spacer and the text are left out, and the
                                    // card closes up with no blank gap.
                                    if (desc.isNotEmpty()) {
                                        Spacer(modifier = Modifier.height(6.dp))
                                        Text(
                                            text = desc,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Normal,
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // This fixed gap between the top group and the login options remains even when
                    // SpaceBetween has no spare height to distribute.
                    Spacer(
                        modifier = Modifier.height(6.dp),
                    )

                    // 登录按钮区域
                    AnimatedVisibility(
                        visible = isLogoVisible.value,
                        enter = fadeIn() + slideInVertically(
                            initialOffsetY = { it / 3 },
                            animationSpec = spring(
                                stiffness = Spring.StiffnessLow,
                            ),
                        ),
                    ) {
                        // There are no remember keys, so this check runs once while this animated
                        // block stays composed. A change in WeChat support after that is not
                        // picked up until the block is composed again.
                        val isSupportWechatLogin = remember {
                            AGLoginUtils.isSupportWechatNativeLogin(activity)
                        }
                        // This is computed once in the same way as the WeChat flag. It decides
                        // whether the QQ circle and its trailing spacer are composed.
                        val isSupportQQLogin = remember {
                            AGLoginUtils.isSupportQQLogin()
                        }
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = 8.dp,
                                    vertical = 4.dp,
                                ),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // 测试账号登录区域 - 仅在测试环境下显示
                            if (AGLoginTestHelper.isTestEnvironment()) {
                                // This card is shown only when AGLoginTestHelper reports a test
                                // environment. The first button logs in with a fixed number and
                                // the second with a generated number. Both call directLogin at
                                // once, without reading isAgreed.
                                AGTestLoginCard(
                                    onVipLoginClick = {
                                        AGLoginTestHelper.directLogin(activity, "13800000000", onLoginSuccess = onLoginSuccess)
                                    },
                                    onNormalLoginClick = {
                                        AGLoginTestHelper.directLogin(
                                            activity,
                                            AGLoginTestHelper.generateRandomPhone(),
                                            onLoginSuccess = onLoginSuccess,
                                        )
                                    },
                                )
                            }

                            // 本机一键登录
                            val supported = agThirtyViewModel.isSupportOneKeyLogin.value
                            // The button is composed only when the view model's flag is true at
                            // the time this block is composed.
                            if (supported) {
                                AGOneKeyLoginButton(
                                    text = stringResource(id = R.string.local_one_key_login_desc),
                                    iconRes = R.mipmap.phone_white,
                                    color = MaterialTheme.colorScheme.primary,
                                    onClick = {
                                        val agreed = isAgreed.value
                                        if (agreed) {
                                            // The user has already agreed, so the login starts at
                                            // once with no dialog.
                                            loginByUVerify(
                                                agThirtyViewModel,
                                                activity,
                                                onLoginSuccess,
                                            )
                                        } else {
                                            // The dialog receives the same MutableState that the
                                            // checkbox uses, and the same login call as onAgree.
                                            // Whether agreeing also flips isAgreed is decided
                                            // inside that utility.
                                            AGBottomDialogUtils.showAgreeAndLogin(
                                                isAgree = isAgreed,
                                                onAgree = {
                                                    loginByUVerify(
                                                        agThirtyViewModel,
                                                        activity,
                                                        onLoginSuccess,
                                                    )
                                                },
                                            )
                                        }
                                    },
                                )
                            }

                            // 微信一键登录
                            if (isSupportWechatLogin) {
                                // The WeChat button is composed only when native WeChat login is
                                // supported. Its handler wraps the login in doSignIn, so the
                                // direct branch and the dialog branch start the same call.
                                LoginButton(
                                    text = stringResource(id = R.string.wechat_one_key_login),
                                    iconRes = R.mipmap.wechat_white,
                                    color = WECHAT_BG_COLOR,
                                    onClick = {
                                        val doSignIn = {
                                            AGLoginUtils.loginWechatNative(activity) {
                                                // onLoginSuccess runs only from the completion
                                                // callback of loginWechatNative, not when the click
                                                // happens.
                                                onLoginSuccess()
                                            }
                                        }
                                        if (isAgreed.value) {
                                            // The user has already agreed, so the WeChat login
                                            // starts immediately.
                                            doSignIn()
                                        } else {
                                            // Without agreement, the dialog is shown, and the
                                            // WeChat login starts only through onAgree.
                                            AGBottomDialogUtils.showAgreeAndLogin(
                                                isAgree = isAgreed,
                                                onAgree = { doSignIn() },
                                            )
                                        }
                                    },
                                )
                            }

                            // 手机号或邮箱登录
                            LoginButton(
                                text = stringResource(id = R.string.phone_or_email_login),
                                iconRes = R.mipmap.phone_white,
                                color = MaterialTheme.colorScheme.secondary,
                                onClick = {
                                    AGLoginUtils.login(
                                        activity,
                                        { onLoginSuccess() },
                                        isAgreed.value,
                                    )
                                },
                            )

                            // 其他登录方式分隔线
                            Spacer(
                                modifier = Modifier.height(6.dp),
                            )

                            // 分隔线和文字
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 24.dp),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The two boxes on either side each have weight 1f, so they split
                                // the width left after the label equally. This keeps the label
                                // centred between two 0.6 dp lines.
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(0.6.dp)
                                        .background(
                                            MaterialTheme.colorScheme.onSurface.copy(
                                                alpha = 0.15f,
                                            ),
                                        ),
                                )
                                // The 10 dp padding on each side keeps the label clear of the
                                // lines next to it.
                                Text(
                                    text = stringResource(id = R.string.other_login_ways),
                                    modifier = Modifier.padding(
                                        horizontal = 10.dp,
                                    ),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 12.sp,
                                )
                                // This mirrors the left line so the row stays symmetric.
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(0.6.dp)
                                        .background(
                                            MaterialTheme.colorScheme.onSurface.copy(
                                                alpha = 0.15f,
                                            ),
                                        ),
                                )
                            }
                            Spacer(
                                modifier = Modifier
                                    .height(4.dp),
                            )

                            // 其他登录选项
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // QQ登录
                                if (isSupportQQLogin) {
                                    // This is a 44 dp tappable circle drawn only when QQ login is
                                    // supported. The shadow is applied before the background, so
                                    // it follows the same CircleShape outline.
                                    Box(
                                        modifier = Modifier
                                            .size(44.dp)
                                            .shadow(2.dp, CircleShape)
                                            .background(
                                                Color(0xFF24A4F7),
                                                CircleShape,
                                            )
                                            .clickable {
                                                // doLogin creates a new listener each time it runs.
                                                // The direct branch and the dialog branch therefore
                                                // each get their own callback object.
                                                val doLogin = {
                                                    QQLoginUtils.loginQQ(
                                                        activity,
                                                        object : IUiListener {
                                                            // A cancel from the QQ side is logged and shown as a
                                                            // toast, and no login request is sent.
                                                            override fun onCancel() {
                                                                LL.e(
                                                                    TAG,
                                                                    "onCancel",
                                                                )
                                                                ToastUtils.show(
                                                                    R.string.login_cancel_qq,
                                                                )
                                                            }

                                                            // The result is cast to JSONObject. A "ret" value
                                                            // other than 0 is logged, and the method returns
                                                            // before any server request is made.
                                                            override fun onComplete(p0: Any?) {
                                                                val jSONObject =
                                                                    p0 as JSONObject
                                                                // Here 0 is the success value of "ret". Any other
                                                                // value ends the flow with only a log entry, so
                                                                // onLoginSuccess is not called.
                                                                if (jSONObject.getInt("ret") != 0) {
                                                                    LL.e(
                                                                        TAG,
                                                                        "login qq failed",
                                                                    )
                                                                    return
                                                                }

                                                                // The openid and access_token read from the same
                                                                // response are passed on as they are, together with
                                                                // the configured QQ app id.
                                                                val openId =
                                                                    jSONObject.getString("openid")
                                                                val accessToken =
                                                                    jSONObject.getString("access_token")

                                                                // The app id is read at completion time, not when
                                                                // the button is composed.
                                                                val qqAppId =
                                                                    AGLoginUtils.getQQAppId()

                                                                // Type "qq" sends the QQ credentials through the
                                                                // same view-model login used by the one-key path.
                                                                // Success reaches the caller only through the
                                                                // onLoginSuccess passed here.
                                                                agThirtyViewModel.loginOrGetInfo(
                                                                    activity,
                                                                    "qq",
                                                                    qqOpenId = openId,
                                                                    qqAccessToken = accessToken,
                                                                    qqAppId = qqAppId,
                                                                    onLoginSuccess = { onLoginSuccess() },
                                                                )
                                                            }

                                                            // p0 may be null, so the safe call turns errorDetail
                                                            // into null. That null value is then both logged and
                                                            // passed to showText.
                                                            override fun onError(p0: UiError?) {
                                                                LL.e(
                                                                    TAG,
                                                                    "onError ${p0?.errorDetail}",
                                                                )
                                                                ToastUtils.showText(p0?.errorDetail)
                                                            }

                                                            // Warnings are only logged. They neither stop the
                                                            // flow nor show anything to the user.
                                                            override fun onWarning(p0: Int) {
                                                                LL.w(
                                                                    TAG,
                                                                    "onWarning$p0",
                                                                )
                                                            }
                                                        },
                                                    )
                                                }
                                                // This uses the same agreement gate as the one-key
                                                // and WeChat buttons, and the same dialog and shared
                                                // state.
                                                if (isAgreed.value) {
                                                    doLogin()
                                                } else {
                                                    AGBottomDialogUtils.showAgreeAndLogin(
                                                        isAgree = isAgreed,
                                                        onAgree = { doLogin() },
                                                    )
                                                }
                                            },
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        // painterResource loads the QQ image, and the parent Box
                                        // centres it inside the 44 dp circle.
                                        Image(
                                            painter = painterResource(id = R.mipmap.qq_white),
                                            contentDescription = "QQ",
                                            modifier = Modifier.size(24.dp),
                                        )
                                    }

                                    // This spacer exists only alongside the QQ circle. When QQ is
                                    // unsupported, the scan button sits alone in the centre of the
                                    // row.
                                    Spacer(
                                        modifier = Modifier.width(24.dp),
                                    )
                                }

                                // 扫码登录
                                Box(
                                    modifier = Modifier
                                        .size(44.dp)
                                        .shadow(2.dp, CircleShape)
                                        .background(
                                            Color(0xFF5E60CE),
                                            CircleShape,
                                        )
                                        .clickable {
                                            // The scan path opens the login QR code directly,
                                            // without reading isAgreed. It forwards onLoginSuccess
                                            // to be called when that flow completes.
                                            AGScanUtils.showLoginQRCode(
                                                activity,
                                                onLoginSuccess = {
                                                    onLoginSuccess()
                                                },
                                            )
                                        },
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // The tint is set to white explicitly, so the drawable's own
                                    // colours are replaced on the coloured circle.
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_scan_white),
                                        contentDescription = "Scan",
                                        modifier = Modifier.size(22.dp),
                                        tint = Color.White,
                                    )
                                }
                            }
                        }
                    }

                    // This gap separates the login options from the checkbox. It is kept even when
                    // SpaceBetween adds no extra space.
                    Spacer(modifier = Modifier.height(10.dp))

                    // 隐私政策同意组件
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 4.dp, bottom = 12.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The checkbox receives the MutableState itself, not a copy of its value.
                        // Toggling it therefore writes the same state that every click handler
                        // above reads when it is tapped.
                        PrivacyPolicyCheckbox(checked = isAgreed)
                    }
                }
            }
        }
    }
}

/**
 * 本机一键登录：显示加载并拉起一键登录，拿到令牌后请求登录
 */
private fun loginByUVerify(
    agThirtyViewModel: AGThirtyViewModel,
    activity: AGBaseActivity,
    onLoginSuccess: () -> Unit,
) {
    // The loading indicator is shown before the one-key UI opens, so it covers the wait for the
    // token.
    activity.showLoading()
    // The token callback forwards to loginWithUVerifyToken, which sends a "U-Verify" login with
    // the token as phoneToken. That function calls dismissLoading inside its onLoginSuccess
    // wrapper and then calls the caller's onLoginSuccess. So the loading started here is closed on
    // that success callback, and the order is dismiss first, then notify.
    agThirtyViewModel.showOneKeyLogin(activity) { token ->
        loginWithUVerifyToken(
            model = agThirtyViewModel,
            activity = activity,
            onLoginSuccess = onLoginSuccess,
            token = token,
        )
    }
}

/**
 * 一键登录令牌回调
 * 处理UVerify一键登录的令牌返回
 */
fun loginWithUVerifyToken(
    model: AGThirtyViewModel,
    activity: AGBaseActivity,
    onLoginSuccess: () -> Unit,
    token: String,
) {
    // 请求登录
    model.loginOrGetInfo(
        activity = activity,
        loginType = "U-Verify",
        phoneToken = token,
        onLoginSuccess = {
            activity.dismissLoading()
            onLoginSuccess()
        },
    )
}
