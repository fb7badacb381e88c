// Stand-in for XUpdate (relocated here as com.norbelia.total.xupdate; the library is not in the
// tree): only the members this code calls.
// An update check asks the IUpdateHttpService for the update URL and reads XUpdate's default JSON
// (Code, UpdateStatus, VersionCode, VersionName, ModifyContent, DownloadUrl); a newer version is
// offered in a plain AlertDialog and downloaded through IUpdateHttpService.download.
package com.norbelia.total.xupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.pm.PackageInfoCompat;

import com.norbelia.total.xupdate.entity.UpdateError;
import com.norbelia.total.xupdate.proxy.IUpdateHttpService;
import com.norbelia.total.xupdate.service.OnFileDownloadListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs one update check: update() refuses a second check while _XUpdate.isUpdating is set, then
 * needs a connected network (Wi-Fi when wifiOnly is set), an http service and a URL. The answer
 * comes back through onCheckResult on the main thread. A newer version is then downloaded at once
 * in auto mode, or only after the AlertDialog's OK. Failures are reported through
 * _XUpdate.onUpdateError. For example, with installed version code 5, an answer with Code 0,
 * UpdateStatus 2 and VersionCode 6 opens a dialog without a cancel button.
 */
public class UpdateManager {
    private final Context context;
    private final String updateUrl;
    private final String apkCacheDir;
    private final int themeColor;
    private final int buttonTextColor;
    private final float widthRatio;
    private final Handler main = new Handler(Looper.getMainLooper());

    private UpdateManager(Builder b) {
        context = b.context;
        updateUrl = b.updateUrl;
        apkCacheDir = b.apkCacheDir;
        themeColor = b.themeColor;
        buttonTextColor = b.buttonTextColor;
        widthRatio = b.widthRatio;
    }

    public void update() {
        XUpdate x = XUpdate.get();
        IUpdateHttpService http = x.httpService;
        if (_XUpdate.isUpdating) {
            _XUpdate.onUpdateError(UpdateError.CHECK_UPDATING, "an update check is already running");
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            _XUpdate.onUpdateError(UpdateError.CHECK_NO_NETWORK, "no network");
            return;
        }
        if (x.isWifiOnly && network.getType() != ConnectivityManager.TYPE_WIFI) {
            _XUpdate.onUpdateError(UpdateError.CHECK_NO_WIFI, "not on Wi-Fi");
            return;
        }
        if (http == null || TextUtils.isEmpty(updateUrl)) {
            _XUpdate.onUpdateError(UpdateError.CHECK_NET_REQUEST, "no http service or update url");
            return;
        }
        _XUpdate.isUpdating = true;
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                onMain(() -> {
                    _XUpdate.isUpdating = false;
                    onCheckResult(result);
                });
            }

            @Override
            public void onError(Throwable throwable) {
                onMain(() -> {
                    _XUpdate.isUpdating = false;
                    _XUpdate.onUpdateError(UpdateError.CHECK_NET_REQUEST, String.valueOf(throwable.getMessage()));
                });
            }
        };
        // The params map sent with the check is always empty here, while XUpdate sends the params
        // set on it and on the builder.
        Map<String, Object> params = new TreeMap<>();
        if (x.isGet) http.asyncGet(updateUrl, params, callback);
        else http.asyncPost(updateUrl, params, callback);
    }

    private void onCheckResult(String json) {
        if (TextUtils.isEmpty(json)) {
            _XUpdate.onUpdateError(UpdateError.CHECK_JSON_EMPTY, "empty answer");
            return;
        }
        try {
            JSONObject o = new JSONObject(json);
            if (o.optInt("Code", -1) != 0) {
                _XUpdate.onUpdateError(UpdateError.CHECK_PARSE, o.optString("Msg"));
                return;
            }
            long current = PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
            int status = o.optInt("UpdateStatus");
            if (status == 0 || o.optLong("VersionCode") <= current) {
                _XUpdate.onUpdateError(UpdateError.CHECK_NO_NEW_VERSION, "no newer version");
                return;
            }
            showPrompt(o.optString("VersionName"), o.optString("ModifyContent"), o.optString("DownloadUrl"),
                    status == 2);
        } catch (JSONException | android.content.pm.PackageManager.NameNotFoundException e) {
            _XUpdate.onUpdateError(UpdateError.CHECK_PARSE, e.getMessage());
        }
    }

    private void showPrompt(String versionName, String content, String downloadUrl, boolean force) {
        if (XUpdate.get().isAutoMode) {
            download(downloadUrl, null);
            return;
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            _XUpdate.onUpdateError(UpdateError.PROMPT_ACTIVITY_DESTROY, "no live activity for the prompt");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(versionName)
                .setMessage(content)
                .setCancelable(!force)
                .setPositiveButton(android.R.string.ok, (d, which) -> download(downloadUrl, null));
        if (!force) builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.show();
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (themeColor != 0) ok.setBackgroundColor(themeColor);
        if (buttonTextColor != 0) ok.setTextColor(buttonTextColor);
        if (widthRatio > 0 && dialog.getWindow() != null) {
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Downloads the APK into the cache directory; without a listener, or when onCompleted says so, installs it. */
    public void download(String downloadUrl, OnFileDownloadListener listener) {
        IUpdateHttpService http = XUpdate.get().httpService;
        if (http == null) {
            _XUpdate.onUpdateError(UpdateError.DOWNLOAD_FAILED, "no http service");
            return;
        }
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        String dir = apkCacheDir != null ? apkCacheDir : new File(cache, "xupdate").getPath();
        String name = Uri.parse(downloadUrl).getLastPathSegment();
        if (TextUtils.isEmpty(name)) name = "update.apk";
        else if (!name.endsWith(".apk")) name += ".apk";
        http.download(downloadUrl, dir, name, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                if (listener != null) onMain(listener::onStart);
            }

            @Override
            public void onProgress(float progress, long total) {
                if (listener != null) onMain(() -> listener.onProgress(progress, total));
            }

            @Override
            public void onSuccess(File file) {
                onMain(() -> {
                    if (listener == null || listener.onCompleted(file)) _XUpdate.startInstallApk(context, file);
                });
            }

            @Override
            public void onError(Throwable throwable) {
                onMain(() -> {
                    _XUpdate.onUpdateError(UpdateError.DOWNLOAD_FAILED, String.valueOf(throwable.getMessage()));
                    if (listener != null) listener.onError(throwable);
                });
            }
        });
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private String apkCacheDir;
        private int themeColor;
        private int buttonTextColor;
        private float widthRatio;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder apkCacheDir(String apkCacheDir) {
            this.apkCacheDir = apkCacheDir;
            return this;
        }

        public Builder promptThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder promptButtonTextColor(int color) {
            this.buttonTextColor = color;
            return this;
        }

        public Builder promptWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }

        public void update() {
            build().update();
        }
    }
}
