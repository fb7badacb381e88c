/*
 * Draws an alpha picker for a single color: a checker background under color stripes of increasing
 * opacity, plus a handle showing the current alpha. setColor takes the value from the color's
 * alpha and redraws; handle movement reports the new alpha to the listener. onCreateBitmaps must
 * run before drawing, since it builds the checker shader and the offscreen bitmap that drawHandle
 * uses.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

public class ColorCircleView extends CircleBaseView {

    private AlphaTarget listener;
    public int color;

    private Paint shaderPaint = Paints.builder().build();
    private Paint alphaPaint = Paints.builder().build();
    private Paint fillPaint = Paints.builder().build();
    private Paint clearPaint = Paints.builder()
            .color(Color.WHITE)
            .mode(PorterDuff.Mode.CLEAR)
            .build();
    private Paint strokePaint = Paints.builder().build();
    private Bitmap bitmap;
    private Canvas canvas;

    public ColorCircleView(Context context) {
        super(context);
    }

    @Override
    protected void onCreateBitmaps() {
        super.onCreateBitmaps();
        shaderPaint.setShader(Paints.checkerShader(barHeight * 2));
        // The offscreen bitmap matches the measured view size, so the handle can be composed at
        // the same x and y as on the bar canvas.
        bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    protected void drawBar(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        canvas.drawRect(0, 0, width, height, shaderPaint);
        // Draw the color in stripes whose alpha rises from left to right.
        final int step = Math.max(2, width / 256);
        for (int x = 0; x <= width; x+=step) {
            alphaPaint.setColor(color);
            // Alpha runs from 0 at x=0 to 255 at x=width-1; e.g. width 513 and x=256 give
            // round(0.5*255)=128.
            alphaPaint.setAlpha(Math.round(x / (float)(width - 1) * 255f));
            canvas.drawRect(x, 0, x + step, height, alphaPaint);
        }
    }

    @Override
    protected void drawHandle(Canvas canvas, float x, float y) {
        fillPaint.setColor(color);
        fillPaint.setAlpha(Math.round(value * 255f));
        // With showBorder, a full-radius circle is cleared first, so the smaller handle drawn next
        // sits inside a transparent gap.
        if (showBorder)
            canvas.drawCircle(x, y, handleRadius, clearPaint);
        // A translucent handle is built off screen: checker, then the color at the current alpha,
        // then a 6 px ring cleared around it. The result is copied onto the bar canvas in one
        // draw.
        if (value < 1) {
            this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.canvas.drawCircle(x, y, handleRadius * 0.75f + 4, shaderPaint);
            this.canvas.drawCircle(x, y, handleRadius * 0.75f + 4, fillPaint);
            strokePaint = Paints.builder()
                    .color(Color.WHITE)
                    .style(Paint.Style.STROKE)
                    .strokeWidth(6)
                    .mode(PorterDuff.Mode.CLEAR)
                    .build();
            this.canvas.drawCircle(x, y, handleRadius * 0.75f + strokePaint.getStrokeWidth() / 2, strokePaint);
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            canvas.drawCircle(x, y, handleRadius * 0.75f, fillPaint);
        }
    }

    @Override
    protected void onValueChanged(float alpha) {
        if (listener != null) {
            listener.setAlphaValue(alpha);
        }
    }

    /**
     * The bar is rebuilt only once its bitmap exists; before that, only color and value are
     * stored.
     */
    public void setColor(int color) {
        this.color = color;
        value = Colors.alphaFraction(color);
        if (barBitmap != null) {
            updateBar();
            invalidate();
        }
    }

    public void setListener(AlphaTarget listener) {
        this.listener = listener;
    }
}
