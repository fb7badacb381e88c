/*
 * Handler tied to the constructing thread's looper. It passes each message to the wrapped
 * handler's handleMessage and stops window-token and state exceptions at this level.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

final class SafeHandler extends Handler {

    private final Handler wrapped;

    SafeHandler(Handler wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            wrapped.handleMessage(msg);
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            // Print and swallow these errors instead of crashing.
            e.printStackTrace();
        }
    }
}
