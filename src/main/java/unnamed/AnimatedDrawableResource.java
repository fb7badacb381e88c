/*
 * Adapts an AnimatedFrameDrawable to the resource contract. Its size is the drawable's byte size,
 * and initialize prepares only the first frame. recycle stops the animation before recycling the
 * drawable.
 */
package unnamed;

public class AnimatedDrawableResource extends DrawableResourceBase implements Initializable {
  public AnimatedDrawableResource(AnimatedFrameDrawable toWrap) {
    super(toWrap);
  }

  @Override
  public Class<AnimatedFrameDrawable> getResourceClass() {
    return AnimatedFrameDrawable.class;
  }

  @Override
  public int getSize() {
    return ((AnimatedFrameDrawable) drawable).getByteSize();
  }

  @Override
  public void initialize() {
    ((AnimatedFrameDrawable) drawable).getFirstFrame().prepareToDraw();
  }

  @Override
  public void recycle() {
    ((AnimatedFrameDrawable) drawable).stop();
    ((AnimatedFrameDrawable) drawable).recycle();
  }
}
