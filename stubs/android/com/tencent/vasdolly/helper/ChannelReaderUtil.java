// Stand-in for VasDolly (com.tencent.vasdolly, not served): only getChannel. No channel is written
// into this build's APK, so none is read.
package com.tencent.vasdolly.helper;

import android.content.Context;

public final class ChannelReaderUtil {
    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
