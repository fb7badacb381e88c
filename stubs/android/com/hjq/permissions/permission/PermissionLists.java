// Stand-in for XXPermissions (com.hjq.permissions, not served): only the permissions this code
// asks for. Runtime ones are checked with ContextCompat.checkSelfPermission, so Robolectric's
// shadows decide.
package com.hjq.permissions.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

import java.util.function.Predicate;

/**
 * Each factory builds a new Permission whose grant check is a Predicate run again on every
 * isGrantedPermission call, so a test can change shadowed grants or the SDK level between calls;
 * the special flag is only reported and changes no check here.
 */
public final class PermissionLists {
    private PermissionLists() {
    }

    private static final class Permission implements IPermission {
        private final String name;
        private final boolean special;
        private final Predicate<Context> granted;

        Permission(String name, boolean special, Predicate<Context> granted) {
            this.name = name;
            this.special = special;
            this.granted = granted;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public boolean isSpecialPermission() {
            return special;
        }

        @Override
        public boolean isGrantedPermission(Context context) {
            return granted.test(context);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static IPermission runtime(String name) {
        return new Permission(name, false,
                c -> ContextCompat.checkSelfPermission(c, name) == PackageManager.PERMISSION_GRANTED);
    }

    public static IPermission getCameraPermission() {
        return runtime(Manifest.permission.CAMERA);
    }

    public static IPermission getAccessFineLocationPermission() {
        return runtime(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static IPermission getAccessCoarseLocationPermission() {
        return runtime(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A runtime permission from Android 13; before that the app's notification switch. */
    public static IPermission getPostNotificationsPermission() {
        if (Build.VERSION.SDK_INT >= 33) return runtime(Manifest.permission.POST_NOTIFICATIONS);
        return new Permission(Manifest.permission.POST_NOTIFICATIONS, true,
                c -> NotificationManagerCompat.from(c).areNotificationsEnabled());
    }

    public static IPermission getRequestInstallPackagesPermission() {
        return new Permission(Manifest.permission.REQUEST_INSTALL_PACKAGES, true,
                c -> Build.VERSION.SDK_INT < 26 || c.getPackageManager().canRequestPackageInstalls());
    }

    /** A vendor runtime permission; where the system does not define it, the app list is open. */
    public static IPermission getGetInstalledAppsPermission() {
        String name = "com.android.permission.GET_INSTALLED_APPS";
        return new Permission(name, false, c -> {
            try {
                c.getPackageManager().getPermissionInfo(name, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return true;
            }
            return ContextCompat.checkSelfPermission(c, name) == PackageManager.PERMISSION_GRANTED;
        });
    }
}
