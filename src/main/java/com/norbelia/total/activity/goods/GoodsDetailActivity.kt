package com.norbelia.total.activity.goods

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.order.AGOrderListActivity
import com.norbelia.total.activity.receipt.ReceiptListActivity
import com.norbelia.total.bean.Goods
import com.norbelia.total.bean.Receipt
import com.norbelia.total.bean.SubGoods
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGGoodsViewModel
import com.norbelia.total.viewmodel.AGReceiptViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import unnamed.ToastUtils

/**
 * Goods detail (extra "data": Goods): pictures and videos, sub goods, the consignee address, and
 * exchanging for points.
 */
@AndroidEntryPoint(AGBaseActivity::class)
class GoodsDetailActivity : Hilt_GoodsDetailActivity() {

    val agGoodsViewModel by viewModels<AGGoodsViewModel>()
    private val receiptViewModel by viewModels<AGReceiptViewModel>()
    private val goodsState = mutableStateOf<Goods?>(null)
    private val subGoodsList = mutableStateListOf<SubGoods>()
    private val selectedSub = mutableStateOf<SubGoods?>(null)
    private val receipt = mutableStateOf<Receipt?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val goods = intent.getSerializableExtra("data") as? Goods
        goodsState.value = goods
        loadGoodsDetail(goods, this, subGoodsList, goodsState, selectedSub)
        receiptViewModel.receiptGetDefault({ if (it.id > 0) receipt.value = it }, {})
        setContent { AGThemeCompose { DetailScreen() } }
    }

    @androidx.compose.runtime.Composable
    private fun DetailScreen() {
        val goods = goodsState.value ?: return
        val pictures = goods.publicity_map.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val pagerState = rememberPagerState { pictures.size }
        val scope = rememberCoroutineScope()
        val pickAddress = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            (it.data?.getSerializableExtra("data") as? Receipt)?.let { r -> receipt.value = r }
        }
        AGBack(titleRes = R.string.exchange_gifts, content = {
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                HorizontalPager(pagerState, Modifier.fillMaxWidth().aspectRatio(1f)) { page ->
                    val url = pictures[page]
                    val isVideo = url.substringBefore('?').endsWith(".mp4", true)
                    Box(Modifier.fillMaxSize().clickable(enabled = isVideo) {
                        startActivity(Intent(this@GoodsDetailActivity, VideoFullScreenActivity::class.java)
                            .putExtra("video_url", url))
                    }, contentAlignment = Alignment.Center) {
                        if (!isVideo) AsyncImage(
                            url,
                            goods.name,
                            Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        else Icon(Icons.Default.PlayCircle, null, Modifier.size(64.dp), tint = Color.Gray)
                    }
                }
                Text(goods.name ?: "", Modifier.padding(16.dp, 8.dp), style = MaterialTheme.typography.titleMedium)
                val price = selectedSub.value?.price ?: goods.lowest_price
                Text("${price.toLong()} ${stringResource(R.string.integral)}", Modifier.padding(horizontal = 16.dp),
                    color = MaterialTheme.colorScheme.primary)
                Row(Modifier.padding(16.dp, 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    subGoodsList.forEach { sub ->
                        FilterChip(selectedSub.value == sub, {
                            selectedSub.value = sub
                            if (sub.publicity_map_index in pictures.indices) scope.launch {
                                scrollToSubGoods(pagerState, sub)
                            }
                        }, { Text("${sub.name} (${stringResource(R.string.goods_stock, sub.stock)})") })
                    }
                }
                val r = receipt.value
                Text(
                    if (r == null) stringResource(R.string.choose_consignee)
                    else "${r.name} ${r.phone}\n${r.province_city_district} ${r.address}",
                    Modifier.fillMaxWidth().clickable {
                        pickAddress.launch(Intent(this@GoodsDetailActivity, ReceiptListActivity::class.java)
                            .putExtra("showUse", true))
                    }.padding(16.dp)
                )
            }
            Button({ commit(goods) }, Modifier.fillMaxWidth().padding(16.dp)) {
                Text(stringResource(R.string.exchange_now))
            }
        })
    }

    private fun commit(goods: Goods) {
        val sub = selectedSub.value
        val r = receipt.value
        if (r == null) {
            ToastUtils.showRes(R.string.choose_consignee)
            return
        }
        val price = (sub?.price ?: goods.lowest_price).toLong()
        val now = System.currentTimeMillis()
        showLoading()
        agGoodsViewModel.commitOrder(
            goods.name ?: "", sub?.name ?: "", 0, price, price, 1, "G$now", (now / 1000).toString(),
            goods.publicity_map.substringBefore(','), goods.id, r.name, r.phone, r.province_city_district, r.address,
            sub?.id ?: 0L,
            {
                dismissLoading()
                ToastUtils.showRes(R.string.exchange_success)
                startActivity(Intent(this, AGOrderListActivity::class.java))
                finish()
            },
            {
                dismissLoading()
                ToastUtils.showText(it)
            }
        )
    }
}
