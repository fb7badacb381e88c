// Stand-in for XXPermissions (com.hjq.permissions, not served): only the members this code calls.
package com.hjq.permissions.permission.base;

import android.content.Context;

public interface IPermission {
    String getPermissionName();

    /** Special permissions are switched on a settings page, not through the runtime dialog. */
    boolean isSpecialPermission();

    boolean isGrantedPermission(Context context);
}
