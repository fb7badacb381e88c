// Stand-in for XUpdate (relocated here as com.norbelia.total.xupdate; the library is not in the
// tree): only the members this code calls.
package com.norbelia.total.xupdate;

import android.app.Application;
import android.content.Context;

import com.norbelia.total.xupdate.listener.OnUpdateFailureListener;
import com.norbelia.total.xupdate.logs.ILogger;
import com.norbelia.total.xupdate.proxy.IUpdateHttpService;

/** The global settings every update check and download uses. */
public final class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();

    Application context;
    boolean isDebug;
    boolean isWifiOnly;
    boolean isGet;
    boolean isAutoMode;
    /** Kept for the configuration; installs here always go through the system installer. */
    boolean supportSilentInstall;
    IUpdateHttpService httpService;
    OnUpdateFailureListener failureListener;
    ILogger logger;

    private XUpdate() {
    }

    public static XUpdate get() {
        return INSTANCE;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    public XUpdate debug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public XUpdate isWifiOnly(boolean isWifiOnly) {
        this.isWifiOnly = isWifiOnly;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        this.isGet = isGet;
        return this;
    }

    /** In auto mode a newer version is downloaded and installed without the prompt. */
    public XUpdate isAutoMode(boolean isAutoMode) {
        this.isAutoMode = isAutoMode;
        return this;
    }

    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        this.supportSilentInstall = supportSilentInstall;
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    public XUpdate setILogger(ILogger logger) {
        this.logger = logger;
        return this;
    }

    public void init(Application application) {
        this.context = application;
        _XUpdate.log("XUpdate init, debug: " + isDebug + ", get: " + isGet + ", wifiOnly: " + isWifiOnly);
    }
}
