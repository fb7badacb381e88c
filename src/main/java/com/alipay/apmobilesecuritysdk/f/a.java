package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.CryptoUtil;
import unnamed.FileStore;
import unnamed.PreferenceStore;
import unnamed.StringChecks;

/**
 * Only the value is encrypted; the key and the JSON layout stay readable in the file.
 */
public class a {
    // Encrypts the value and stores it under the key in the JSON content of the named store.
    public static void a(String name, String key, String value) {
        JSONObject json;
        // Both file methods lock the same class monitor, so concurrent read-modify-write calls
        // cannot overwrite each other's keys.
        synchronized (a.class) {
            if (StringChecks.isBlank(name) || StringChecks.isBlank(key)) {
                return;
            }
            try {
                String content = FileStore.read(name);
                // Blank or unparsable content becomes an empty object, so the next write drops
                // every key already in that store.
                json = new JSONObject();
                if (StringChecks.isNotBlank(content)) {
                    try {
                        json = new JSONObject(content);
                    } catch (Exception e) {
                        json = new JSONObject();
                    }
                }
                json.put(key, CryptoUtil.encrypt(CryptoUtil.defaultKey(), value));
                FileStore.write(name, json.toString());
            } catch (Throwable e) {
            }
        }
    }

    // Reads and decrypts the value stored under the key in the named store, or null.
    public static String a(String name, String key) {
        synchronized (a.class) {
            if (!StringChecks.isBlank(name) && !StringChecks.isBlank(key)) {
                try {
                    String content = FileStore.read(name);
                    if (StringChecks.isBlank(content)) {
                        return null;
                    }
                    // getString throws when the key is absent; the catch below turns that into
                    // null.
                    String string = new JSONObject(content).getString(key);
                    if (StringChecks.isBlank(string)) {
                        return null;
                    }
                    return CryptoUtil.decrypt(CryptoUtil.defaultKey(), string);
                } catch (Throwable e) {
                    return null;
                }
            }
            return null;
        }
    }

    // Encrypts the value and saves it under the key in the named preferences.
    public static void a(Context context, String name, String key, String value) {
        // These preference methods take no lock, unlike the file methods.
        if (StringChecks.isBlank(name) || StringChecks.isBlank(key) || context == null) {
            return;
        }
        try {
            String encrypted = CryptoUtil.encrypt(CryptoUtil.defaultKey(), value);
            HashMap hashMap = new HashMap();
            hashMap.put(key, encrypted);
            PreferenceStore.putAll(context, name, hashMap);
        } catch (Throwable e) {
        }
    }

    // Reads and decrypts the value saved under the key in the named preferences, or null.
    public static String a(Context context, String name, String key) {
        if (context == null || StringChecks.isBlank(name) || StringChecks.isBlank(key)) {
            return null;
        }
        try {
            // The empty default makes a missing key come back as null instead of being decrypted.
            String stored = PreferenceStore.getString(context, name, key, "");
            if (StringChecks.isBlank(stored)) {
                return null;
            }
            return CryptoUtil.decrypt(CryptoUtil.defaultKey(), stored);
        } catch (Throwable e) {
            return null;
        }
    }
}
