/*
 * Declares two in-memory Glide options for GIF decoding: animation disabling, which defaults to
 * false, and decode format, which defaults to DefaultDecodeFormat.DEFAULT.
 */
package unnamed;

public abstract class GifOptions {

    public static final Option DISABLE_ANIMATION = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", Boolean.valueOf(false));

    public static final Option DECODE_FORMAT = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DefaultDecodeFormat.DEFAULT);

}
