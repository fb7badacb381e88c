/*
 * Contract for handling a resource object through a callback that reads and sets a Drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ResourceRequest {

    public interface DrawableCallback{

        Drawable getDrawable();

        void setDrawable(Drawable drawable);

    }

    boolean handle(Object resource, DrawableCallback callback);

}
