/*
 * Adapts a resource that holds a Bitmap into one that yields a BitmapDrawable, passing size,
 * initialization and recycling through to the wrapped resource.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapDrawableResource implements Resource, Initializable {
    private final Resources resources;
    private final Resource resource;

    private BitmapDrawableResource(Resources resources, Resource resource) {
        this.resources = (Resources)Preconditions.checkNotNull(resources);
        this.resource = (Resource)Preconditions.checkNotNull(resource);
    }

    /**
     * A null resource yields null rather than an error; a null Resources still fails in the
     * constructor's check.
     */
    public static Resource create(Resources resources, Resource resource) {
        if (resource == null) {
            return null;
        } else {
            return new BitmapDrawableResource(resources, resource);
        }
    }

    @Override
    public Class getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public BitmapDrawable get() {
        // Each call builds a new drawable around the same wrapped bitmap.
        return new BitmapDrawable(this.resources, (Bitmap)this.resource.get());
    }

    @Override
    public int getSize() {
        return this.resource.getSize();
    }

    @Override
    public void initialize() {
        Resource resource = this.resource;
        // Only wrapped resources that are Initializable get initialized; any other kind is left as
        // it is.
        if (resource instanceof Initializable) {
            ((Initializable)resource).initialize();
        }
    }

    @Override
    public void recycle() {
        this.resource.recycle();
    }
}
