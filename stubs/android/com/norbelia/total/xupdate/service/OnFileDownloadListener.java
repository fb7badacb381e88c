// Stand-in for XUpdate (relocated here as com.norbelia.total.xupdate; the library is not in the
// tree): only the members this code calls.
package com.norbelia.total.xupdate.service;

import java.io.File;

/** Download events, on the main thread. onCompleted returns true to have the APK installed. */
public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
