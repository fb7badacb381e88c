/*
 * Drives a weather screen: it locates the device, turns the coordinates into a city name, fetches
 * daily weather through the repository and keeps a user list of extra cities stored in MMKV as a
 * JSON array. initViewModel must run first, since every method that touches the lateinit mContext
 * throws before it is set. Location flows initPermission → requestLocationAndFetch →
 * requestLocationOnce → resolveCityFromLocation → fetchWeather, and every callback on that path
 * runs on the main thread because it writes Compose state. Results land in dailyWeather for the
 * selected tab and in weatherCache, which is keyed by city name or CURRENT_LOCATION_KEY. cityList
 * is always rebuilt from currentLocationCityName plus customCities, and added cities pass
 * duplicate, count-limit and live-fetch checks before they are saved.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.norbelia.total.AnGuo
import com.norbelia.total.R
import com.norbelia.total.bean.FreeWeather
import com.norbelia.total.bean.RefreshState
import com.norbelia.total.bean.WeatherCityItem
import com.norbelia.total.repository.AGWeatherRepository
import com.norbelia.total.utils.AGVipUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import com.norbelia.total.xxpermission.XXPermissionDescription
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import unnamed.ToastUtils
import java.util.Locale
import javax.inject.Inject

/**
 * Each network call hands launchNetRequest a request lambda, a success lambda that receives a
 * response whose data field holds a FreeWeather, and an error lambda that receives a code and a
 * message.
 */
@HiltViewModel
class AGWeatherViewModel @Inject constructor(val mRepository: AGWeatherRepository) :
    BaseNetViewModel() {

    companion object {
        /**
         * The key stands for the located city both as a selectedCityKey value and as a
         * weatherCache key, while custom cities use their own names as keys.
         */
        const val CURRENT_LOCATION_KEY = "CURRENT_LOCATION"
        private const val TAG = "AGWeatherViewModel"
    }

    /**
     * Set only by initViewModel, and read by the permission, toast-fallback and scheduling calls
     * below.
     */
    lateinit var mContext: Context
    val dailyWeather = mutableStateOf<FreeWeather?>(null)
    /**
     * Used as a three-way status: RefreshState(true, false) while loading, (false, true) after a
     * success and (false, false) after a failure or a denied permission.
     */
    val isAllowPositionStatus = mutableStateOf(RefreshState())
    /**
     * Refreshed by initViewModel and by openNoti.
     */
    val isAgreePermissionNoti = mutableStateOf(false)
    /**
     * Read once when the ViewModel is created, and defaults to true when the key has never been
     * stored.
     */
    val isOpenNotificationWeather = mutableStateOf(
        MMKV.defaultMMKV().decodeBool(
            "WEATHER_OPEN_NOTIFICATION", true
        )
    )

    /** 当前定位到的城市名 */
    val currentLocationCityName = mutableStateOf<String?>(null)

    /** 用户自定义的城市列表（MMKV 存储） */
    val customCities = mutableStateOf<List<String>>(emptyList())

    /** 最终展示的城市列表（由定位城市 + 自定义城市组成） */
    val cityList = mutableStateOf<List<WeatherCityItem>>(
        listOf(WeatherCityItem(isCurrentLocation = true))
    )

    /** 当前选中的城市 key：CURRENT_LOCATION_KEY 表示定位城市 */
    val selectedCityKey = mutableStateOf(CURRENT_LOCATION_KEY)

    /** 各城市天气缓存 */
    val weatherCache = mutableMapOf<String, FreeWeather>()

    /** 是否正在校验城市 */
    val isValidatingCity = mutableStateOf(false)

    /**
     * This only restores state and does no network or location work, so the first fetch has to
     * come from initPermission or a selection call.
     */
    fun initViewModel(context: Context) {
        mContext = context
        isAgreePermissionNoti.value = XXPermissions.isGrantedPermission(
            mContext,
            PermissionLists.getPostNotificationsPermission()
        )
        // 加载自定义城市列表
        customCities.value = loadCustomCities()
        updateCityList()
    }

    /** 从 MMKV 加载自定义城市列表 */
    private fun loadCustomCities(): List<String> {
        val mmkv = MMKV.defaultMMKV()
        // decodeString can return null, so both paths fall back to "[]", which parses to an empty
        // list.
        val json = mmkv.decodeString("WEATHER_SAVED_CITIES", "[]") ?: "[]"
        val list = mutableListOf<String>()
        // If the stored string is not a valid JSON array, the constructor throws before anything
        // is added, so the method returns an empty list.
        try {
            val arr = org.json.JSONArray(json)
            for (i in 0 until arr.length()) {
                val name = arr.optString(i)
                if (name.isNotEmpty()) {
                    list.add(name)
                }
            }
        } catch (e: Exception) {
            LL.e(TAG, "loadCustomCities error: ${e.message}")
        }
        return list
    }

    /** 保存自定义城市列表到 MMKV */
    private fun saveCustomCities(cities: List<String>) {
        // Rewrites the whole key in list order, producing the same format that loadCustomCities
        // parses.
        val arr = org.json.JSONArray()
        cities.forEach { arr.put(it) }
        MMKV.defaultMMKV().encode("WEATHER_SAVED_CITIES", arr.toString())
    }

    /** 重新构建城市列表 */
    private fun updateCityList() {
        // The location entry is always first, and its name is "" until a city is known. For
        // example, a null location name with customCities ["上海", "广州"] gives ("", location),
        // ("上海"), ("广州").
        val list = mutableListOf<WeatherCityItem>()
        list.add(
            WeatherCityItem(
                name = currentLocationCityName.value ?: "",
                isCurrentLocation = true
            )
        )
        customCities.value.forEach {
            list.add(WeatherCityItem(name = it, isCurrentLocation = false))
        }
        cityList.value = list
    }

    fun onCheckedChange(value: Boolean) {
        // The switch is written to MMKV before AnGuo.setupPeriodicWeatherWork is called.
        MMKV.defaultMMKV().encode("WEATHER_OPEN_NOTIFICATION", value)
        isOpenNotificationWeather.value = value
        AnGuo.setupPeriodicWeatherWork(mContext)
    }

    /**
     * Once the location permission is granted, a fix is requested. Otherwise the state is marked
     * failed and the selected city is used as a fallback. If that fallback is the location tab and
     * no name is known, requestLocationOnce runs anyway; its SecurityException is caught and it
     * answers null, so the flow ends in fetchWeather(null).
     */
    fun initPermission() {
        XXPermissions.with(mContext)
            .permission(PermissionLists.getAccessFineLocationPermission())
            .description(
                XXPermissionDescription(
                    mContext.getString(R.string.weather_location),
                    mContext.getString(R.string.weather_location)
                )
            )
            .request { superList, mPermissionsDenied ->
                if (mPermissionsDenied.isEmpty()) {
                    requestLocationAndFetch()
                } else {
                    isAllowPositionStatus.value = RefreshState(false, false)
                    ToastUtils.showShort(R.string.permission_location_refuse)
                    // 定位失败，尝试用用户选中的城市获取
                    fetchWeatherForCurrentSelection()
                }
            }
    }

    /**
     * 请求定位并获取天气
     */
    fun requestLocationAndFetch() {
        // Loading is shown before the location lookup starts, because the lookup can take up to
        // the three-second timeout.
        isAllowPositionStatus.value = RefreshState(true, false)

        // 尝试获取单次定位
        requestLocationOnce(mContext) { lat, lng ->
            if (lat != null && lng != null) {
                // 使用 Geocoder 反查城市名
                resolveCityFromLocation(mContext, lat, lng) { cityName ->
                    if (!cityName.isNullOrEmpty()) {
                        // 清洗城市名（去掉"市"等后缀）
                        val cleanName = sanitizeCityName(cityName)
                        // The name and cityList are updated even if the user has switched tabs
                        // meanwhile, but a weather fetch happens only if the location tab is still
                        // selected.
                        currentLocationCityName.value = cleanName
                        updateCityList()

                        // 如果当前选中的是定位城市，去获取天气
                        if (selectedCityKey.value == CURRENT_LOCATION_KEY) {
                            fetchWeather(cleanName)
                        }
                    } else {
                        // 反查城市名失败，不带城市名请求天气
                        if (selectedCityKey.value == CURRENT_LOCATION_KEY) {
                            // A null city is stored in the cache under CURRENT_LOCATION_KEY.
                            fetchWeather(null) // null 表示定位城市
                        }
                    }
                }
            } else {
                // 定位获取失败
                if (selectedCityKey.value == CURRENT_LOCATION_KEY) {
                    fetchWeather(null)
                }
            }
        }
    }

    /**
     * 根据选中的城市获取天气
     */
    fun fetchWeatherForCurrentSelection() {
        // Routes the selected key: the location tab uses the known name or triggers locating, and
        // any other key is itself the city name.
        val key = selectedCityKey.value
        if (key == CURRENT_LOCATION_KEY) {
            if (currentLocationCityName.value != null) {
                fetchWeather(currentLocationCityName.value)
            } else {
                // 还没有定位城市名，触发定位
                requestLocationAndFetch()
            }
        } else {
            fetchWeather(key)
        }
    }

    /**
     * 获取天气数据
     * @param city 城市名，null 表示定位城市
     * @param isSilent 为 true 时不显示加载状态和错误提示
     */
    fun fetchWeather(city: String?, isSilent: Boolean = false) {
        // isSilent hides only the loading state and the error toast. A failure still sets
        // RefreshState(false, false).
        if (!isSilent) {
            isAllowPositionStatus.value = RefreshState(true, false)
        }
        launchNetRequest(
            {
                mRepository.getDailyWeather(city = city)
            },
            { data ->
                isAllowPositionStatus.value = RefreshState(false, true)
                // 缓存天气数据（key 为城市名，定位城市用 CURRENT_LOCATION_KEY）
                val cacheKey = city ?: CURRENT_LOCATION_KEY
                weatherCache[cacheKey] = data.data

                // 更新当前展示的天气
                val currentTab = selectedCityKey.value
                // Example: with the location tab selected and the location name "杭州", a reply for
                // "杭州" or for null is shown. If the user has switched to the location tab before a
                // reply for "上海" arrives, that reply is cached but not shown.
                val isCurrentTabAffected = (currentTab == CURRENT_LOCATION_KEY && (city == null || city == currentLocationCityName.value))
                        || (currentTab == city)
                if (isCurrentTabAffected) {
                    dailyWeather.value = data.data
                }

                // 如果定位城市名还没有，从天气数据中补齐
                if (currentTab == CURRENT_LOCATION_KEY
                    && (currentLocationCityName.value == null || currentLocationCityName.value!!.isEmpty())
                    && data.data.city.isNotEmpty()
                ) {
                    currentLocationCityName.value = sanitizeCityName(data.data.city)
                    updateCityList()
                }
            },
            { code, msg ->
                isAllowPositionStatus.value = RefreshState(false, false)
                if (!isSilent) {
                    ToastUtils.showShort(msg.ifEmpty { mContext.getString(R.string.weather_city_not_found) })
                }
            }
        )
    }

    /**
     * Leaves all ViewModel state unchanged and passes only the data or the message to the caller;
     * the error code is dropped.
     */
    fun getDailyWeatherByPosition(
        latitude: String,
        longitude: String,
        onSuccess: (data: FreeWeather) -> Unit,
        onError: (msg: String) -> Unit
    ) {
        launchNetRequest(
            {
                mRepository.getDailyWeatherByPosition(
                    latitude = latitude,
                    longitude = longitude
                )
            },
            {
                onSuccess(it.data)
            },
            { _, msg -> onError(msg) }
        )
    }

    fun openNoti() {
        XXPermissions.with(mContext)
            .permission(PermissionLists.getPostNotificationsPermission())
            .description(
                XXPermissionDescription(
                    mContext.getString(R.string.notification_title),
                    mContext.getString(R.string.notification_channel_description)
                )
            )
            .request { permissions, isAll ->
                isAgreePermissionNoti.value = isAll.isEmpty()
            }
    }

    // ========== 多城市管理 ==========

    /**
     * 选中某个城市 Tab
     * @param key 城市 key：CURRENT_LOCATION_KEY 表示定位城市，否则为城市名
     */
    fun selectCityByKey(key: String) {
        // Cached weather is shown at once. A fetch always follows, and it is silent when a cache
        // entry exists. For example, switching to a cached "上海" shows the old data without a
        // spinner, and an uncached city shows loading and can show a toast.
        selectedCityKey.value = key
        val weather = weatherCache[key]
        if (weather != null) {
            dailyWeather.value = weather
        }

        // On the location tab with no known name, this passes null, so the fetch is a null-city
        // request.
        val cityName = if (key == CURRENT_LOCATION_KEY) currentLocationCityName.value else key
        // 每次切换城市都重新请求一次天气，weather 已缓存时作为占位数据显示，网络数据回来后再更新
        fetchWeather(cityName, weather != null)
    }

    /**
     * 删除自定义城市
     */
    fun removeCity(cityName: String) {
        val newList = customCities.value.toMutableList()
        // Matching is exact and case-sensitive here, while addCity compares ignoring case. Nothing
        // happens, and no toast appears, if the name is absent.
        if (newList.remove(cityName)) {
            customCities.value = newList
            saveCustomCities(newList)
            weatherCache.remove(cityName)
            updateCityList()

            // 如果删除的是当前选中的城市，切回定位城市
            if (selectedCityKey.value == cityName) {
                // The key is reset before fetchWeatherForCurrentSelection, so the call routes to
                // the location city.
                selectedCityKey.value = CURRENT_LOCATION_KEY
                fetchWeatherForCurrentSelection()
            }
            ToastUtils.showShort(R.string.weather_city_delete_success)
        }
    }

    /**
     * 添加自定义城市
     * 1. 非 VIP：最多 2 个额外城市，超出时弹出付费墙
     * 2. VIP：最多 10 个额外城市
     */
    fun addCity(
        activity: Activity,
        rawCityName: String,
        onDone: (Boolean) -> Unit = {}
    ) {
        // Cleaning happens first so that the duplicate checks compare cleaned names.
        val cityName = sanitizeCityName(rawCityName)

        if (cityName.isEmpty()) {
            ToastUtils.showShort(R.string.weather_city_name_empty)
            onDone(false)
            return
        }

        // 不能添加自己定位的城市
        if (cityName.equals(currentLocationCityName.value, ignoreCase = true)) {
            ToastUtils.showShort(R.string.weather_city_already_exists)
            onDone(false)
            return
        }

        // 已存在判断
        if (customCities.value.any { it.equals(cityName, ignoreCase = true) }) {
            ToastUtils.showShort(R.string.weather_city_already_exists)
            onDone(false)
            return
        }

        val isVip = AGVipUtils.isVip()
        // The limit counts custom cities only. For example, a non-VIP user with 2 saved cities
        // reaches the paywall branch, and one with 1 saved city goes straight to validation.
        val maxCustomCities = if (isVip) 10 else 2

        if (customCities.value.size >= maxCustomCities) {
            if (isVip) {
                // VIP 满了提示
                ToastUtils.showShort(R.string.weather_vip_limit_reached)
                onDone(false)
            } else if (activity is FragmentActivity) {
                // 非 VIP 弹出付费墙
                AGVipUtils.vipFunction(
                    activity,
                    costIntegralSubject = activity.getString(R.string.weather_vip_add_city_subject)
                ) {
                    // 付费完成后继续添加
                    validateAndDoAddCity(cityName, onDone)
                }
            } else {
                ToastUtils.showShort(R.string.weather_non_vip_limit_tip)
                onDone(false)
            }
            return
        }

        // 未超出限制，继续添加
        validateAndDoAddCity(cityName, onDone)
    }

    fun sanitizeCityName(raw: String): String {
        // Each suffix is removed at most once and in this order, so "广州市" becomes "广州", while
        // "某市地区" becomes "某市" because the "市" check runs before "地区" is removed. If stripping
        // empties the name, as with "市", the trimmed input is returned.
        return raw.trim()
            .removeSuffix("特别行政区")
            .removeSuffix("市")
            .removeSuffix("地区")
            .removeSuffix("盟")
            .removeSuffix("自治州")
            .ifEmpty { raw.trim() }
    }

    /**
     * A city is accepted only if a weather request for it succeeds. On failure nothing is saved
     * and the request's message, or a "not found" string, is shown.
     */
    private fun validateAndDoAddCity(cityName: String, onResult: (Boolean) -> Unit) {
        isValidatingCity.value = true
        launchNetRequest(
            {
                mRepository.getDailyWeather(city = cityName)
            },
            { data ->
                isValidatingCity.value = false
                val newList = customCities.value.toMutableList()
                newList.add(cityName)
                customCities.value = newList
                saveCustomCities(newList)
                updateCityList()

                // 缓存天气
                weatherCache[cityName] = data.data

                // 立即切换到新添加的城市
                selectedCityKey.value = cityName
                dailyWeather.value = data.data

                ToastUtils.showShort(R.string.weather_city_add_success)
                onResult(true)
            },
            { _, msg ->
                isValidatingCity.value = false
                ToastUtils.showShort(msg.ifEmpty { mContext.getString(R.string.weather_city_not_found) })
                onResult(false)
            }
        )
    }

    /**
     * 使用 Geocoder 将经纬度反解析为城市名
     * 依次取 locality、subAdminArea、adminArea，出错时回调 null
     */
    private fun resolveCityFromLocation(
        context: Context,
        lat: Double,
        lng: Double,
        callback: (String?) -> Unit
    ) {
        // The IO dispatcher is used because the pre-33 getFromLocation call blocks.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val geocoder = Geocoder(context, Locale.getDefault())

                // Android 13+ 使用带监听器的异步 API
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The listener form delivers results off the main thread, so it posts back to
                    // the main looper. Both branches invoke callback on the main thread because it
                    // writes Compose state. A failed lookup (onError) also answers null.
                    geocoder.getFromLocation(lat, lng, 1, object : Geocoder.GeocodeListener {
                        override fun onGeocode(results: MutableList<Address>) {
                            val addr = results.firstOrNull()
                            val city = addr?.locality ?: addr?.subAdminArea ?: addr?.adminArea
                            Handler(Looper.getMainLooper()).post {
                                callback(city)
                            }
                        }

                        override fun onError(errorMessage: String?) {
                            Handler(Looper.getMainLooper()).post { callback(null) }
                        }
                    })
                } else {
                    @Suppress("DEPRECATION")
                    val results = geocoder.getFromLocation(lat, lng, 1)
                    // The legacy call may return null, which is treated like an empty result.
                    val addr = results?.firstOrNull()
                    val city = addr?.locality ?: addr?.subAdminArea ?: addr?.adminArea
                    withContext(Dispatchers.Main) {
                        callback(city)
                    }
                }
            } catch (e: Exception) {
                LL.e(TAG, "Geocoder error: ${e.message}")
                withContext(Dispatchers.Main) {
                    callback(null)
                }
            }
        }
    }

    /**
     * 请求单次定位（使用系统 LocationManager，不依赖 Google Play Services）
     * 优先尝试获取最后已知位置，其次请求网络/GPS单次更新
     */
    private fun requestLocationOnce(
        context: Context,
        callback: (Double?, Double?) -> Unit
    ) {
        // A missing location service makes this answer (null, null) immediately.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: run {
                callback(null, null)
                return
            }

        // 优先尝试上次已知位置
        val lastKnown = try {
            val network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            val gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            when {
                network != null && gps != null -> {
                    // A smaller accuracy value means a tighter radius. For example, GPS at 5
                    // against network at 30 picks GPS, and equal values pick network.
                    if (gps.accuracy < network.accuracy) gps else network
                }
                gps != null -> gps
                network != null -> network
                else -> null
            }
        } catch (e: Exception) {
            LL.e(TAG, "getLastKnownLocation error: ${e.message}")
            null
        }

        if (lastKnown != null) {
            // A cached location is answered synchronously on the calling thread, and no updates
            // are registered.
            callback(lastKnown.latitude, lastKnown.longitude)
            return
        }

        // 最后已知位置为空时，请求单次定位更新
        var callbackCalled = false
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (!callbackCalled) {
                    callbackCalled = true
                    // Removing the listener unregisters it from both providers at once.
                    try { locationManager.removeUpdates(this) } catch (_: Exception) {}
                    callback(location.latitude, location.longitude)
                }
            }
            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }

        try {
            val providers = mutableListOf<String>()
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestSingleUpdate(
                    LocationManager.NETWORK_PROVIDER,
                    listener,
                    Looper.getMainLooper()
                )
                providers.add("network")
            }
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestSingleUpdate(
                    LocationManager.GPS_PROVIDER,
                    listener,
                    Looper.getMainLooper()
                )
                providers.add("gps")
            }

            // With no enabled provider nothing is registered, so the answer is (null, null)
            // without waiting.
            if (providers.isEmpty()) {
                callback(null, null)
                return
            }

            // 3 秒超时
            Handler(Looper.getMainLooper()).postDelayed({
                if (!callbackCalled) {
                    callbackCalled = true
                    try { locationManager.removeUpdates(listener) } catch (_: Exception) {}
                    callback(null, null)
                }
            }, 3000)
        } catch (e: Exception) {
            // If registering the second provider throws after the first succeeded, the flag also
            // stops the first provider's later fix from calling back a second time.
            LL.e(TAG, "requestSingleUpdate error: ${e.message}")
            if (!callbackCalled) {
                callbackCalled = true
                callback(null, null)
            }
        }
    }

}
