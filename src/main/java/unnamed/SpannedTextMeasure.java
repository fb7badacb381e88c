package unnamed;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.view.View;

/**
 *SpannedTextMeasure 根据 Spanned 文本所附着的 Layout 或 View
 * 计算可用宽度的工具类。
 */
public abstract class SpannedTextMeasure {

    /**
     *获取文本的宽度。
     * 对于 Spanned 文本，优先返回其 Layout 的宽度，
     * 其次返回其 View 去除左右内边距后的宽度，
     * 都没有时返回画布的宽度。
     */
    public static int getTextWidth(Canvas canvas, CharSequence text) {
        if (text instanceof Spanned) {
            Spanned spannable = (Spanned) text;

            // The attached Layout takes precedence, then the View, then the canvas.
            Layout layout = SpannedLayoutLookup.findLayout(spannable);
            if (layout != null) {
                return layout.getWidth(); // 返回文本的布局宽度
            }

            android.view.View view = SpannedViewLookup.findView(spannable);
            if (view != null) {
                // A view that has not been laid out yet has width 0, so the result can be zero or
                // negative.
                return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(); // 返回视图去除左右内边距后的宽度
            }
        }

        return canvas.getWidth(); // 返回画布的宽度
    }
}
