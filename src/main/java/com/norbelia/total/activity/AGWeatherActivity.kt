/*
 * Shows current weather on one screen and offers a weather app for launch or download. On creation
 * it binds the layout, sets up the toolbar and banner, and asks for fine location permission
 * before any weather is loaded. loadWeather first fetches weather from AGWeatherViewModel without
 * coordinates. It then registers a lifecycle location observer, and each location fix triggers a
 * fetch by coordinates. Both paths render through updateWeatherUi, which shows the location icon
 * only for results fetched by coordinates. The app button either opens an installed package or
 * gets download parameters from AGViewModel, asks for media permissions if needed, and passes them
 * to ApkUtils.download.
 */
package com.norbelia.total.activity

import ad.AdHelper
import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.norbelia.total.bean.FreeWeather
import com.norbelia.total.lificycler.MyLocationObserver
import com.norbelia.total.utils.ApkUtils
import com.norbelia.total.utils.FeatureUtils
import com.norbelia.total.utils.LaunchUtils
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.viewmodel.AGViewModel
import com.norbelia.total.viewmodel.AGWeatherViewModel
import common.MenuHelper
import common.R
import databinding.AgWeatherActivityBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import permission.PermissionHelper
import toast.ToastHelper

class AGWeatherActivity : BaseLoadingActivity() {

    /**
     * Both view models are scoped to this activity through viewModels(): AGViewModel supplies
     * download parameters for the button, and AGWeatherViewModel supplies weather data.
     */
    val agViewModel: AGViewModel by viewModels()
    private val logTag = "AGWeatherActivity"
    val weatherViewModel: AGWeatherViewModel by viewModels()

    private val locationPermission = Manifest.permission.ACCESS_FINE_LOCATION
    /**
     * The three media read permissions are checked and requested as one group, and the download
     * starts only if all of them are granted.
     */
    val mediaPermissions = listOf(
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO
    )

    private val downloadRequestCode = 1001
    /**
     * These pending values are read only by the download branch of onRequestPermissionsResult;
     * they start as empty strings and "0.0".
     */
    private var pendingDownloadUrl: String = ""
    private var pendingAppName: String = ""
    private var pendingAppSize: String = "0.0"

    private val locationRequestCode = 1002

    /**
     * This is assigned in onCreate before setupViews and checkLocationPermission run, and both of
     * them read it, so touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: AgWeatherActivityBinding

    private fun setupViews() {
        ToolbarUtils.initToolbar(R.string.weather, binding.agToolbar, this)
        binding.btnWeatherApp.visibility = View.VISIBLE
        AdHelper.loadBanner(this, binding.flAAAD, 20)
    }

    /**
     * The button listener is attached whether or not location permission is granted, so the app
     * button works even while the permission prompt is open.
     */
    private fun checkLocationPermission() {
        // 设置监听事件
        binding.btnWeatherApp.setOnClickListener { v ->
            if (ApkUtils.isInstalled(this, "com.system.android.weather")) {
                // An installed package is launched directly, so no download parameters are
                // fetched.
                LaunchUtils.openApp(this, "com.system.android.weather")
            } else {
                // The loading indicator covers the parameter request, and both the success
                // callback and the failure callback dismiss it.
                showLoading()
                // 先获取下载链接->申请下载权限->开始下载
                agViewModel.getAdminParams(
                    "com.system.android.weather",
                    { adminParams ->

                        // 获取下载链接
                        run {
                            // The indicator is dismissed before any permission dialog appears, so
                            // it does not stay on screen behind the prompt.
                            dismissLoading()
                            // 1. 无权限 -> 弹出请求
                            if (!PermissionHelper.isGranted(this, mediaPermissions)) {

                                // The callback gets allGranted as false if any one media
                                // permission is refused; in that case only the denial toast is
                                // shown and nothing downloads.
                                PermissionHelper.with(this@AGWeatherActivity)
                                    .permission(mediaPermissions)
                                    .request { permissions, allGranted ->
                                        run {
                                            // 用户同意，开始下载
                                            if (allGranted) {
                                                ApkUtils.download(
                                                    adminParams.name,
                                                    adminParams.apk_file_size,
                                                    this@AGWeatherActivity,
                                                    adminParams.down_app_url
                                                )
                                            } else {
                                                // 用户拒绝，弹出提示
                                                ToastHelper.showTextRes(R.string.permission_denied)
                                            }
                                        }
                                    }
                            } else {
                                // 2. 已有权限 -> 直接下载
                                ApkUtils.download(
                                    adminParams.name,
                                    adminParams.apk_file_size,
                                    this@AGWeatherActivity,
                                    adminParams.down_app_url
                                )
                            }
                        }
                    },
                    {
                        // The failure callback receives a message string and shows it as a toast.
                        dismissLoading()
                        ToastHelper.showText(it)
                    }
                )
            }
        }

        // 检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Before API 23 permissions are granted at install time, so loading starts at once;
            // from API 23 on, only a denied check triggers a request, and the answer arrives in
            // onRequestPermissionsResult under locationRequestCode.
            if (ContextCompat.checkSelfPermission(
                    this,
                    locationPermission
                ) == PackageManager.PERMISSION_DENIED
            ) {
                // 请求权限
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(locationPermission),
                    locationRequestCode
                )
            } else {
                loadWeather()
            }
        } else {
            loadWeather()
        }
    }

    /**
     * Loading happens in two stages: an immediate fetch without coordinates, then further fetches
     * whenever the registered observer reports a location.
     */
    private fun loadWeather() {
        showLoading()
        weatherViewModel.getWeather(
            {
                dismissLoading()
                // Passing false hides the location icon, because this result was not fetched by
                // coordinates.
                updateWeatherUi(it, false)
            },
            {
                ToastHelper.showText(it)
                dismissLoading()
            }
        )

        // 初始化位置工具
        lifecycle.addObserver(
            MyLocationObserver(
                this@AGWeatherActivity,
                object : LocationListener {
                    // Every location update starts a new request with the coordinates as decimal
                    // strings; for example, a latitude of 39.9 is sent as "39.9".
                    override fun onLocationChanged(location: Location) {
                        // 获取当前地址天气
                        showLoading()
                        weatherViewModel.getWeatherByLocation(
                            location.latitude.toString(),
                            location.longitude.toString(),
                            {
                                dismissLoading()
                                updateWeatherUi(it, true)
                            },
                            {
                                ToastHelper.showText(it)
                                dismissLoading()
                            }
                        )
                    }
                }
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to be inflated and set as content before setupViews, because every view
        // access goes through it.
        binding = AgWeatherActivityBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        setupViews()
        checkLocationPermission()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        MenuHelper.createMenu(menu, false, false)
        // Returning true makes the menu built by MenuHelper visible.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        MenuHelper.handleItem(item, this)
        // MenuHelper handles the item first, and the default handling result is returned
        // afterwards.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        MenuHelper.prepareMenu(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    private fun updateWeatherUi(weather: FreeWeather, isLocationWeather: Boolean) {
        // 更新温度
        binding.tvTem.text = weather.tem
        // 更新温度范围
        val temperatureTemplate = resources.getString(R.string.temperature)
        // The night value serves as the lower bound; for example, tem_night "3" and tem_day "12"
        // give the template text followed by "：3℃ - 12℃".
        val temperatureStr =
            "$temperatureTemplate：${weather.tem_night}℃ - ${weather.tem_day}℃"
        val temperatureTxt = binding.tvTemRange
        temperatureTxt.text = temperatureStr
        binding.tvWea.text = weather.wea

        // 更新地址资源
        val addressTxt = binding.tvCity
        // The date line that follows puts the device-locale date (pattern MM/dd,E, such as
        // "03/15,Fri") before the update time from the weather data.
        addressTxt.text = weather.city
        // 更新天气数据
        binding.tvDate.text = " ${
            SimpleDateFormat("MM/dd,E", Locale.getDefault()).format(Date())
        } | ${weather.update_time}"
        // 空气质量
        val airQualityTemplate = resources.getString(R.string.air_quality)
        val airTxt = "$airQualityTemplate：${weather.air}"
        binding.tvAir.text = airTxt
        // 风向
        val windTxt = "${weather.win} ${weather.win_meter} ${weather.win_speed}"
        // The wind text joins the direction, meter and speed fields with single spaces, and empty
        // fields still leave their spaces.
        binding.tvWin.text = windTxt
        // The icon marks whether the shown data came from a coordinate fetch, and each render sets
        // it again.
        if (!isLocationWeather) {
            binding.ivLocation.visibility = View.GONE
        } else {
            binding.ivLocation.visibility = View.VISIBLE
        }


        // This can only hide the button; setupViews made it visible, and nothing here shows it
        // again.
        if (FeatureUtils.isRestricted()) {
            binding.btnWeatherApp.visibility = View.GONE
        }
    }

    /**
     * 权限请求结果回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == locationRequestCode) {
            // An empty grantResults array, as happens when the request is cancelled, counts as a
            // denial; denial closes the screen because weather loading needs location permission.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 获取权限成功
                loadWeather()
            } else {
                // 获取权限失败
                ToastHelper.showTextRes(R.string.location_permission_denied)
                finish()
            }
        } else if (requestCode == downloadRequestCode) {
            // The download uses the pending name, size and URL fields rather than parameters
            // fetched for this request.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ApkUtils.download(pendingAppName, pendingAppSize, this, pendingDownloadUrl)
            } else {
                ToastHelper.showText(getString(R.string.storage_permission_denied))
            }
        }
    }
}
