// Stand-in for XXPermissions (com.hjq.permissions, not served): only the members this code calls.
// Grants are read with ContextCompat.checkSelfPermission and asked for through the activity's
// ActivityResultRegistry (ActivityCompat.requestPermissions), so Robolectric's shadows decide.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    /**
     * Stays off until setCheckMode(true) is called; XXPermissions itself, when no setting is made,
     * turns the check on for a debuggable app.
     */
    private static boolean checkMode;
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();
    private OnPermissionDescription description;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /** With check mode on, asking for a permission the manifest does not declare throws. */
    public static void setCheckMode(boolean enabled) {
        checkMode = enabled;
    }

    public XXPermissions permission(IPermission permission) {
        permissions.add(permission);
        return this;
    }

    public XXPermissions description(OnPermissionDescription description) {
        this.description = description;
        return this;
    }

    public static boolean isGrantedPermission(Context context, IPermission permission) {
        return permission.isGrantedPermission(context);
    }

    /** True when one of the denied runtime permissions may no longer be asked for. */
    public static boolean isDoNotAskAgainPermissions(Activity activity, List<IPermission> permissions) {
        for (IPermission p : permissions) {
            if (!p.isSpecialPermission() && !p.isGrantedPermission(activity)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p.getPermissionName())) {
                return true;
            }
        }
        return false;
    }

    /** Opens this app's settings page, where permissions are switched by hand. */
    public static void startPermissionActivity(Activity activity, List<IPermission> permissions) {
        // Always opens the app details page, whatever the list holds; XXPermissions itself picks a
        // settings page that fits the given permissions when it can.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public void request(OnPermissionCallback callback) {
        if (checkMode) checkManifest();
        List<String> ask = new ArrayList<>();
        for (IPermission p : permissions) {
            // Special permissions are never requested here, only sorted by their current state in
            // deliver; XXPermissions itself takes the user to their settings pages.
            if (!p.isSpecialPermission() && !p.isGrantedPermission(context)) ask.add(p.getPermissionName());
        }
        Activity activity = findActivity(context);
        if (ask.isEmpty() || !(activity instanceof ComponentActivity)) {
            new Handler(Looper.getMainLooper()).post(() -> deliver(callback));
            return;
        }
        Runnable launch = () -> {
            if (description != null) description.onRequestPermissionStart(activity, permissions);
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "XXPermissions#" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        launcher[0].unregister();
                        if (description != null) description.onRequestPermissionEnd(activity, permissions);
                        deliver(callback);
                    });
            launcher[0].launch(ask.toArray(new String[0]));
        };
        if (description != null) {
            description.askWhetherRequestPermission(activity, permissions, launch, () -> deliver(callback));
        } else {
            launch.run();
        }
    }

    private void deliver(OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission p : permissions) (p.isGrantedPermission(context) ? granted : denied).add(p);
        callback.onResult(granted, denied);
    }

    private void checkManifest() {
        List<String> declared;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions == null ? new ArrayList<>() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        for (IPermission p : permissions) {
            if (!declared.contains(p.getPermissionName())) {
                throw new IllegalStateException("Please register permissions in the AndroidManifest.xml file "
                        + "<uses-permission android:name=\"" + p.getPermissionName() + "\" />");
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
