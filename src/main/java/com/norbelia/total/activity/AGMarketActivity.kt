/*
 * Shows a searchable, paged list of apps described by AdminParams, and lets the user open,
 * download or update each one. onCreate sets MarketScreen as the content. MarketScreen holds the
 * list, page, query, loading and resume-counter state, asks for a permission before the first
 * fetch, and merges each page that the view model publishes through listData. MarketContent draws
 * the search field and the list, and asks for the next page when the last card is shown. Each
 * MarketAppCard reads install state and version from the device, and taps go to handleAppAction,
 * which opens, downloads, looks up fresh params or opens the market page.
 */
package com.norbelia.total.activity

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.asFlow
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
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
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.dialog.AGDialogPack
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AppIconUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.MarketUtils
import com.norbelia.total.viewmodel.AGAppMarketViewModel
import com.norbelia.total.viewmodel.AGViewModel
import com.norbelia.total.xxpermission.XXPermissionDescription
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import coil.compose.AsyncImage
import coil.request.ImageRequest
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils

@AndroidEntryPoint(AGBaseActivity::class)
class AGMarketActivity : Hilt_AGMarketActivity() {

    /**
     * Supplies the paged app list through listData, which getDevelopOtherApps fills; viewModels()
     * scopes it to this activity.
     */
    private val viewModel: AGAppMarketViewModel by viewModels()
    /**
     * Used only to look up fresh params for one package when the tapped item has no download URL.
     */
    private val agViewModel: AGViewModel by viewModels()

    /**
     * Sets the loading flag before the request so MarketContent hides the empty state and holds
     * back further page requests. Only the listData collector in MarketScreen sets the flag back
     * to false, so it stays true until the view model publishes a result.
     */
    private fun fetchApps(
        activity: AGMarketActivity,
        isLoading: MutableState<Boolean>,
        currentPage: Int,
        query: String
    ) {
        isLoading.value = true
        activity.viewModel.getDevelopOtherApps(activity, query, currentPage)
    }

    /**
     * Success callback for the lookup started in startDownloadOrMarket. The fetched record's
     * download URL is used when it is non-empty. If it is null or empty too, the market page
     * opened is the one for the original item's package name, not the fetched record's.
     */
    private fun onOtherParamsLoaded(adminParams: AdminParams, other: AdminParams) {
        // Closes the loading indicator that startDownloadOrMarket showed, before either branch
        // runs.
        dismissLoading()
        val downUrl = other.down_app_url.orEmpty()
        if (downUrl.isNotEmpty()) {
            com.norbelia.total.utils.MarketUtils.downAppAndInstall(other.name, other.apk_file_size, this, downUrl)
        } else {
            AGSettingPageUtils.goMarket(this, adminParams.package_name)
        }
    }

    /**
     * Failure callback. errorMsg is not shown to the user; the loading indicator is closed and the
     * market page for the item's package opens instead.
     */
    private fun onOtherParamsFailed(adminParams: AdminParams, errorMsg: String) {
        dismissLoading()
        AGSettingPageUtils.goMarket(this, adminParams.package_name)
    }

    /**
     * Routes a card tap or its button to open, update or install. Example: listed "2.0" with "1.9"
     * installed goes to startDownloadOrMarket, the same as when the app is not installed; an
     * installed "2.0" opens the package. These rules mirror needUpdate and the button labels in
     * MarketAppCard, so a change here should be matched there.
     */
    private fun handleAppAction(item: AdminParams) {
        val packageName = item.package_name
        val versionName = item.version_name
        val installed = com.norbelia.total.utils.MarketUtils.isApplicationAvailable(this, packageName)
        // The installed version is read only when the package exists. When it does not, the empty
        // string is never compared, because the first branch below already handles that case.
        val installedVersion = if (installed) com.norbelia.total.utils.MarketUtils.getVersionNameByOtherAPP(this, packageName) else ""
        when {
            !installed -> startDownloadOrMarket(item)
            versionName != installedVersion -> startDownloadOrMarket(item)
            else -> com.norbelia.total.utils.PackageUtils.openPackage(this, packageName)
        }
    }

    /**
     * A non-empty down_app_url on the item is downloaded and installed directly, using the item's
     * name and size; orEmpty makes a null URL count as empty. Otherwise a loading indicator is
     * shown and the flow continues asynchronously in onOtherParamsLoaded or onOtherParamsFailed,
     * both of which dismiss it.
     */
    private fun startDownloadOrMarket(item: AdminParams) {
        val downloadUrl = item.down_app_url.orEmpty()
        if (downloadUrl.isNotEmpty()) {
            com.norbelia.total.utils.MarketUtils.downAppAndInstall(item.name, item.apk_file_size, this, downloadUrl)
        } else {
            showLoading()
            agViewModel.getNetworkOtherParams(
                item.package_name,
                { other -> onOtherParamsLoaded(item, other) },
                { msg -> onOtherParamsFailed(item, msg) }
            )
        }
    }

    /**
     * Root composable of the screen. Its state is created here with remember and passed down, so
     * MarketContent and the cards read and write the same instances the listData collector uses.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun MarketScreen(
        onBack: () -> Unit,
        onItemClick: (AdminParams) -> Unit,
        onItemAction: (AdminParams) -> Unit,
        onAction: () -> Unit
    ) {
        // Items shown on screen, built up from successive listData emissions; the collector treats
        // each emission as one page.
        val list = remember { mutableStateListOf<AdminParams>() }
        // 1-based page number sent to getDevelopOtherApps. Every search change resets it to 1,
        // which also makes the collector replace the list instead of appending to it.
        val currentPage = remember { mutableIntStateOf(1) }
        val searchQuery = remember { mutableStateOf("") }
        // True from each fetchApps call until the next listData emission; it gates both the empty
        // state and paging.
        val isLoading = remember { mutableStateOf(false) }
        
        // Incremented on every resume so the app cards re-check their install state
        val resumeTrigger = remember { mutableIntStateOf(0) }
        val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
        // The observer is registered while this composable is on screen, and removed on disposal
        // or when the lifecycle owner changes. ON_RESUME also fires when the user comes back from
        // screens opened by downAppAndInstall or goMarket, which makes the cards re-run their
        // install and version checks.
        androidx.compose.runtime.DisposableEffect(lifecycleOwner) {
            val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
                if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                    resumeTrigger.intValue += 1
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
        
        // The latest emission as Compose state. MarketContent reads it only to see whether the
        // last page was empty, which stops paging. It holds an empty list until the LiveData first
        // delivers.
        val listDataState = remember { viewModel.listData.asFlow() }.collectAsState(emptyList())
        
        // Runs whenever the view model publishes a new list, which also ends the loading state
        // that fetchApps started. Page 1 replaces what is shown, so a new search never mixes with
        // older results, and later pages are appended. An emission equal to the previous value
        // does not restart a keyed effect, so every emission is collected here: an empty search
        // after an empty page still clears the list and ends loading.
        LaunchedEffect(Unit) {
            // currentPage is read when data arrives, not when it was requested. After a keystroke
            // has reset the page to 1, the next emission therefore replaces the list.
            viewModel.listData.asFlow().collect { data ->
                if (currentPage.intValue == 1) {
                    list.clear()
                }
                list.addAll(data)
                isLoading.value = false
            }
        }

        // Ask for the installed-apps permission once, then load the first page either way
        LaunchedEffect(Unit) {
            // runCatching catches errors thrown while the request is being set up or sent, and the
            // fallback still loads page 1.
            runCatching {
                XXPermissions.with(this@AGMarketActivity)
                    .permission(PermissionLists.getGetInstalledAppsPermission())
                    .description(
                        XXPermissionDescription(
                            getString(R.string.permission_get_installed_apps_title),
                            getString(R.string.permission_get_installed_apps_desc)
                        )
                    )
                    .request { _, deniedList ->
                        if (deniedList.isEmpty()) {
                            // return@request ends the callback here, so the granted case fetches
                            // once and does not fall through to the second fetch below.
                            fetchApps(this@AGMarketActivity, isLoading, 1, searchQuery.value)
                            return@request
                        }
                        // When the denial is permanent, a hint toast is shown and the app's
                        // permission settings page opens; a plain denial shows only a toast. In
                        // both cases page 1 is still fetched afterwards.
                        if (XXPermissions.isDoNotAskAgainPermissions(this@AGMarketActivity, deniedList)) {
                            ToastUtils.show(R.string.common_permission_manual_fail_hint)
                            XXPermissions.startPermissionActivity(this@AGMarketActivity, deniedList)
                        } else {
                            ToastUtils.show(R.string.ag_permission_get_installed_apps)
                        }
                        fetchApps(this@AGMarketActivity, isLoading, 1, searchQuery.value)
                    }
            }.onFailure { e ->
                LL.e("AGMarketActivity", "request permission failed: $e")
                fetchApps(this@AGMarketActivity, isLoading, 1, searchQuery.value)
            }
        }

        Scaffold(
            topBar = {
                MarketTopBar(
                    onBack = onBack,
                    onAction = onAction
                )
            },
            containerColor = MaterialTheme.colorScheme.background
        ) { padding ->
            MarketContent(
                list = list, activity = this@AGMarketActivity,
                onItemClick = onItemClick,
                onItemAction = onItemAction,
                listData = listDataState,
                isLoading = isLoading,
                searchQuery = searchQuery,
                currentPage = currentPage,
                isLoadingState = isLoading,
                resumeTrigger = resumeTrigger,
                paddingValues = padding
            )
        }
    }

    /**
     * Top bar with an empty title. Back calls onBack and the overflow icon calls onAction;
     * onCreate supplies both.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun MarketTopBar(
        onBack: () -> Unit,
        onAction: () -> Unit
    ) {
        TopAppBar(
            title = { 
                Text("") 
            },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    androidx.compose.material3.Icon(
                        androidx.compose.material.icons.Icons.Filled.ArrowBack,
                        contentDescription = stringResource(id = com.norbelia.total.R.string.back),
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            },
            actions = {
                IconButton(onClick = onAction) {
                    androidx.compose.material3.Icon(
                        androidx.compose.material.icons.Icons.Filled.MoreVert,
                        contentDescription = stringResource(id = com.norbelia.total.R.string.more),
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            },
            colors = androidx.compose.material3.TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        )
    }

    /**
     * Draws the search field and then either the empty-state placeholder or the lazy list.
     * isLoading and isLoadingState receive the same state object from MarketScreen. currentPage
     * arrives as the MutableState<Int> view of the int state, so writes made here are seen by the
     * collector there.
     */
    @Composable
    @OptIn(ExperimentalMaterial3Api::class, androidx.compose.foundation.ExperimentalFoundationApi::class)
    private fun MarketContent(
        list: MutableList<AdminParams>,
        activity: AGMarketActivity,
        onItemClick: (AdminParams) -> Unit,
        onItemAction: (AdminParams) -> Unit,
        listData: State<List<AdminParams>>,
        isLoading: MutableState<Boolean>,
        searchQuery: MutableState<String>,
        currentPage: MutableState<Int>,
        isLoadingState: MutableState<Boolean>,
        resumeTrigger: MutableIntState,
        paddingValues: PaddingValues
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Search Bar
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // Every keystroke resets to page 1 and starts a new fetch with the new text.
                // Typing "abc" sends three page-1 requests, one per character, and each reply
                // replaces the list.
                androidx.compose.material3.OutlinedTextField(
                    value = searchQuery.value,
                    onValueChange = {
                        searchQuery.value = it
                        currentPage.value = 1
                        fetchApps(activity, isLoadingState, 1, it)
                    },
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(24.dp),
                    colors = androidx.compose.material3.OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.surface,
                        unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                        focusedBorderColor = MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant
                    ),
                    singleLine = true,
                    placeholder = {
                        Text(stringResource(android.R.string.search_go))
                    },
                    leadingIcon = {
                        androidx.compose.material3.Icon(
                            imageVector = androidx.compose.material.icons.Icons.Filled.Search,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    trailingIcon = {
                        if (searchQuery.value.isNotEmpty()) {
                            // Clearing resets to page 1 and fetches with an empty query; the
                            // button exists only while the query is non-empty.
                            IconButton(onClick = {
                                searchQuery.value = ""
                                currentPage.value = 1
                                fetchApps(activity, isLoadingState, 1, "")
                            }) {
                                androidx.compose.material3.Icon(
                                    imageVector = androidx.compose.material.icons.Icons.Filled.Clear,
                                    contentDescription = stringResource(id = com.norbelia.total.R.string.clear),
                                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    }
                )
            }

            // The placeholder needs both an empty list and no request in flight. A search with no
            // matches shows it once its empty page arrives, while a pending load does not. Before
            // the permission callback starts the first fetch, loading is still false, so the
            // placeholder can appear briefly.
            if (list.isEmpty() && !isLoadingState.value) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 32.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Surface(
                        modifier = Modifier.size(80.dp),
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
                    ) {}
                    Spacer(modifier = Modifier.height(18.dp))
                    Text(
                        text = stringResource(R.string.ag_no_content),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 15.sp
                    )
                }
            } else {
                androidx.compose.foundation.lazy.LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Keys combine package name and position, e.g. "a.b_3", so a package listed
                    // twice still gets distinct keys. An item's key also changes whenever it moves
                    // to a new index.
                    items(
                        count = list.size,
                        key = { i -> list[i].package_name + "_" + i }
                    ) { index ->
                        val adminParams = list[index]
                        MarketAppCard(
                            params = adminParams,
                            refreshKey = resumeTrigger.intValue,
                            onClick = { onItemClick(adminParams) },
                            onAction = { onItemAction(adminParams) }
                        )
                        // Load the next page once the last item is shown
                        if (index == list.size - 1 && !isLoadingState.value && listData.value.isNotEmpty()) {
                            // Composed only for the last item, while no request is in flight and
                            // the last page was non-empty. It is keyed on list.size, so it runs
                            // once per list length. After page 1 fills 20 items, showing index 19
                            // sets page 2 and fetches. When 20 more arrive the key becomes 40, and
                            // index 39 triggers page 3. An empty page leaves listData empty, so
                            // paging stops until a search resets it.
                            LaunchedEffect(list.size) {
                                currentPage.value += 1
                                fetchApps(activity, isLoadingState, currentPage.value, searchQuery.value)
                            }
                        }
                    }
                    // Adds an empty trailing item while a request is in flight.
                    if (isLoading.value) {
                        item {}
                    }
                }
            }
        }
    }

    /**
     * Card for one app. Install state and version are read from the device during composition, not
     * taken from params.
     */
    @Composable
    fun MarketAppCard(
        params: AdminParams,
        refreshKey: Int,
        onClick: () -> Unit,
        onAction: () -> Unit
    ) {
        val context = LocalContext.current
        // Computed once per card with no keys; it serves as both the placeholder and the error
        // image for the logo.
        val appIcon = remember { AppIconUtils.getAppIcon(context) }
        // Re-evaluated when the package changes or when refreshKey grows on resume. Without
        // refreshKey, the cached result would still show "download" after the user installs the
        // app and returns.
        val isInstalled = remember(params.package_name, refreshKey) {
            MarketUtils.isApplicationAvailable(context, params.package_name)
        }
        // Also keyed on isInstalled, so the version is re-read when the install state flips, even
        // without a new refreshKey.
        val installedVersion = remember(params.package_name, isInstalled, refreshKey) {
            if (isInstalled) MarketUtils.getVersionNameByOtherAPP(context, params.package_name) else ""
        }
        // An update is offered for any installed app whose version name differs in either
        // direction; an installed "2.1" against a listed "2.0" also counts. When the app is not
        // installed this is false, and the button below shows download.
        val needUpdate = isInstalled && installedVersion != params.version_name
        
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 2.dp
            )
        ) {
            AppCardContent(
                context = context,
                params = params,
                appIcon = appIcon,
                needUpdate = needUpdate,
                onAction = onAction,
                isInstalled = isInstalled
            )
        }
    }

    /**
     * A row of logo, name and description, and one action button. needUpdate and isInstalled
     * choose the button: update when the versions differ, otherwise open when installed, otherwise
     * download.
     */
    @Composable
    private fun AppCardContent(
        context: Context,
        params: AdminParams,
        appIcon: Drawable?,
        needUpdate: Boolean,
        onAction: () -> Unit,
        isInstalled: Boolean
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // App icon/logo
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(params.logo_url)
                    .crossfade(true)
                    .placeholder(appIcon)
                    .error(appIcon)
                    .build(),
                contentDescription = params.name,
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentScale = ContentScale.Crop
            )

            Spacer(modifier = Modifier.width(14.dp))

            // App info
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = params.name.orEmpty(),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(4.dp))
                // Falls back to the version, e.g. "v1.4.2", when app_desc is null or empty. The !!
                // is reached only after isNullOrEmpty has ruled out null.
                Text(
                    text = if (!params.app_desc.isNullOrEmpty()) params.app_desc!! else "v${params.version_name}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }

            Spacer(modifier = Modifier.width(10.dp))

            // Action button
            if (needUpdate) {
                // The outlined style sets the update action apart from the filled open/download
                // button. Both buttons call the same onAction, which leads to handleAppAction.
                OutlinedButton(
                    onClick = onAction,
                    shape = RoundedCornerShape(16.dp),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp)
                ) {
                    Text(stringResource(R.string.update))
                }
            } else {
                Button(
                    onClick = onAction,
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    ),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp)
                ) {
                    // This button shows "open" when the app is installed (and up to date) and
                    // "download" when it is not.
                    Text(
                        text = stringResource(
                            if (isInstalled) R.string.open else R.string.download
                        ),
                        fontWeight = FontWeight.Bold,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }

    /**
     * The card tap and its button both call handleAppAction, so the whole card acts like its
     * button. The overflow action shows a one-button dialog with a fixed icon and two strings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGThemeCompose {
                MarketScreen(
                    onBack = { finish() },
                    onItemClick = { item -> handleAppAction(item) },
                    onItemAction = { item -> handleAppAction(item) },
                    onAction = {
                        AGDialogPack.showYesDialog(
                            this@AGMarketActivity,
                            com.norbelia.total.R.drawable.icon_what,
                            getString(com.norbelia.total.R.string.click_no_content),
                            getString(com.norbelia.total.R.string.ag_no_content)
                        )
                    }
                )
            }
        }
    }
}
