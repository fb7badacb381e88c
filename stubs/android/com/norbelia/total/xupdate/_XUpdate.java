// Stand-in for XUpdate (relocated here as com.norbelia.total.xupdate; the library is not in the
// tree): only the members this code calls.
package com.norbelia.total.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.norbelia.total.xupdate.entity.UpdateError;
import com.norbelia.total.xupdate.proxy.IUpdateHttpService;

import java.io.File;

public final class _XUpdate {
    /** True while an update check is running, so a second one is refused. */
    static boolean isUpdating;

    private _XUpdate() {
    }

    public static IUpdateHttpService getIUpdateHttpService() {
        return XUpdate.get().httpService;
    }

    /** Hands the APK to the system installer through the app's "updateFileProvider". */
    public static boolean startInstallApk(Context context, File apkFile) {
        try {
            Uri uri = Build.VERSION.SDK_INT >= 24
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", apkFile)
                    : Uri.fromFile(apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            onUpdateError(UpdateError.INSTALL_FAILED, "install failed: " + e.getMessage());
            return false;
        }
    }

    static void onUpdateError(int code, String detail) {
        UpdateError error = new UpdateError(code, detail);
        log(error.toString());
        if (XUpdate.get().failureListener != null) XUpdate.get().failureListener.onFailure(error);
    }

    static void log(String message) {
        XUpdate x = XUpdate.get();
        if (x.isDebug && x.logger != null) x.logger.log(Log.DEBUG, "XUpdate", message, null);
    }
}
