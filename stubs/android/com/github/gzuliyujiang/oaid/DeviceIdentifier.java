// Stand-in for Android_CN_OAID (com.github.gzuliyujiang.oaid, not served): only register and the
// id getters. No OAID provider exists here, so the OAID is empty; the Android ID comes from
// Settings.Secure and the GUID is generated once and kept in SharedPreferences.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    /** The OAID lookup: with no provider here there is nothing to look up. */
    public static void register(Application application) {
    }

    public static String getOAID(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || "9774d56d682e549c".equals(id) ? "" : id;
    }

    public static synchronized String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
