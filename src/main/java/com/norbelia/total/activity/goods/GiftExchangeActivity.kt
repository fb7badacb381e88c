/*
 * Shows the gift exchange screen: a paged, two-column grid of goods, plus entry points to goods
 * details, the points page and a sign-in flow. The screen composable keeps the loaded list, the
 * next page number and the loading and has-more flags in remembered state. It passes them to
 * loadData, which asks the view model for one page and reports back the next page number and
 * whether more pages exist. Page 1 is requested when the screen first enters composition. Each
 * later page is requested when the last grid item is composed, more pages exist and nothing is
 * loading.
 */
package com.norbelia.total.activity.goods

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.Goods
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGLoginMigrationHelper
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AppIconUtils
import com.norbelia.total.viewmodel.AGGoodsViewModel
import dagger.hilt.android.AndroidEntryPoint
import coil.compose.AsyncImage
import coil.request.ImageRequest
import unnamed.ToastUtils

@AndroidEntryPoint(AGBaseActivity::class)
class GiftExchangeActivity : Hilt_GiftExchangeActivity() {

    /**
     * Obtained through viewModels, so the same instance is kept across configuration changes of
     * this activity.
     */
    private val agGoodsViewModel by viewModels<AGGoodsViewModel>()

    /**
     * Built when the activity is constructed. On success it opens the gift suggestion screen; on
     * failure it shows a toast. Its onSuccess and onFailure are passed as method references to the
     * login call in onCreate.
     */
    private val loginCallback = AGLoginMigrationHelper.createLoginCallback(
        this,
        { userInfo -> openGiftSuggest(userInfo) },
        { status -> onLoginFailed(status) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGThemeCompose {
                GiftExchangeScreen(
                    onBack = { finish() },
                    onPointsClick = { AGSettingPageUtils.openIntegral(this) },
                    onLoginClick = {
                        AGLoginMigrationHelper.login(this, loginCallback::onSuccess, loginCallback::onFailure)
                    },
                    onGoodsClick = { goods ->
                        startActivity(Intent(this, GoodsDetailActivity::class.java).apply {
                            // Goods is put under the key "data", so a receiver must read that key,
                            // and Goods must be a type that Intent extras accept.
                            putExtra("data", goods)
                        })
                    },
                )
            }
        }
    }

    @Composable
    private fun GiftExchangeScreen(
        onBack: () -> Unit,
        onPointsClick: () -> Unit,
        onLoginClick: () -> Unit,
        onGoodsClick: (Goods) -> Unit,
    ) {
        // These are held with remember, not rememberSaveable, so a configuration change resets
        // them and page 1 is fetched again.
        val goodsList = remember { mutableStateListOf<Goods>() }
        // Holds the next page to request. It starts at 1 and becomes targetPage + 1 only after a
        // non-empty page arrives.
        val page = remember { mutableIntStateOf(1) }
        val isLoading = remember { mutableStateOf(false) }
        val hasMore = remember { mutableStateOf(true) }

        // Not a suspend function: it only starts the request, and the callback updates state
        // later. For example, if page 1 returns 15 items, page becomes 2 and hasMore stays true.
        // If page 2 then returns 7 items, page becomes 3 and hasMore becomes false. An empty page
        // or an error keeps page unchanged and sets hasMore to false, so scrolling does not retry.
        fun fetchGoods(targetPage: Int) {
            isLoading.value = true
            loadData(targetPage, goodsList) { pageNum, more ->
                isLoading.value = false
                page.intValue = pageNum
                hasMore.value = more
            }
        }

        // Keyed on Unit, so it runs once each time this composable enters composition.
        LaunchedEffect(Unit) { fetchGoods(1) }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { GiftExchangeTitle() },
                    navigationIcon = { IconButton(onClick = onBack) { BackIcon() } },
                    actions = { IconButton(onClick = onPointsClick) { PointsCenterIcon() } },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                    ),
                )
            },
            containerColor = MaterialTheme.colorScheme.background,
        ) { innerPadding ->
            Column(modifier = Modifier. fillMaxSize().padding(innerPadding)) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clickable(onClick = onLoginClick),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.45f),
                ) { WantGiftRow() }

                // The empty view needs both conditions. During the first load the grid branch is
                // shown instead, holding only the loading cell.
                if (goodsList.isEmpty() && !isLoading.value) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 32.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Surface(
                            modifier = Modifier.size(80.dp),
                            shape = CircleShape,
                            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.10f),
                        ) { GiftCardIcon() }
                        Spacer(modifier = Modifier.height(18.dp))
                        Text(
                            text = stringResource(id = R.string.loading_layout_empty_text),
                            fontSize = 15.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                } else {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier. fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Goods ids serve as lazy-grid keys, so they must be unique across every
                        // page loaded so far.
                        itemsIndexed(goodsList, key = { _, goods -> goods.id }) { index, goods ->
                            GoodsGridCard(goods = goods, onClick = { onGoodsClick(goods) })
                            // Reaching the last item loads the next page
                            if (index == goodsList.size - 1 && hasMore.value && !isLoading.value) {
                                val currentPage = page.intValue
                                // Keyed on the page number, so the effect restarts only after page
                                // advances. Once fetchGoods sets isLoading, the condition fails
                                // and this effect leaves composition, but the request it started
                                // still finishes, because fetchGoods returns before it completes.
                                LaunchedEffect(currentPage) { fetchGoods(page.intValue) }
                            }
                        }
                        // The spinner takes an extra grid cell after the last goods item.
                        if (isLoading.value) item { LoadingItem() }
                    }
                }
            }
        }
    }

    @Composable
    fun GoodsGridCard(goods: Goods, onClick: () -> Unit) {
        val context = LocalContext.current
        // Remembered without keys, so the icon is loaded once per card and reused as both
        // placeholder and error image.
        val drawable = remember { AppIconUtils.getAppIcon(context) }
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // A new request is built on each recomposition of the card.
                val coverRequest = ImageRequest.Builder(context)
                    .data(goods.publicity_map)
                    .crossfade(true)
                    .placeholder(drawable)
                    .error(drawable)
                    .build()
                AsyncImage(
                    model = coverRequest,
                    contentDescription = goods.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentScale = ContentScale.Crop,
                )
                Column(modifier = Modifier.fillMaxWidth().padding(10.dp)) {
                    // A null name is shown as empty text.
                    Text(
                        text = goods.name ?: "",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    // If lowest_price is a fractional number, toLong drops the fraction, so 99.9
                    // shows as 99.
                    Text(
                        text = "${goods.lowest_price.toLong()} ${stringResource(id = R.string.integral)}",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            }
        }
    }

    /**
     * Calls showLoading before the request and dismissLoading in both callbacks, so each call
     * pairs up.
     */
    private fun loadData(
        targetPage: Int,
        dataList: MutableList<Goods>,
        onFinish: (page: Int, hasMore: Boolean) -> Unit,
    ) {
        showLoading()
        agGoodsViewModel.getAllGoods(
            targetPage,
            onSuccess = { newList ->
                dismissLoading()
                if (targetPage == 1) dataList.clear()
                if (newList.isEmpty()) {
                    // The page number is not advanced, so any later request asks for the same
                    // page.
                    onFinish(targetPage, false)
                } else {
                    // A page of exactly 15 items still counts as possibly not the last. If no
                    // items remain, the next request returns an empty page and the empty-page
                    // branch ends paging.
                    dataList.addAll(newList)
                    // A page with fewer than 15 items is the last one
                    onFinish(targetPage + 1, newList.size >= 15)
                }
            },
            onError = { errorMessage ->
                dismissLoading()
                ToastUtils.showText(errorMessage)
                onFinish(targetPage, false)
            }
        )
    }

    private fun onLoginFailed(status: LoginFailedStatus) {
        // The status is not inspected. Every failure shows the same login_cancel message.
        ToastUtils.showTextRes(R.string.login_cancel)
    }

    private fun openGiftSuggest(userInfo: AGV2UserInfo) {
        // Starts the suggestion screen without passing the signed-in user's info.
        startActivity(Intent(this, NewGiftSuggestActivity::class.java))
    }

}
