// Stand-in for AVLoadingIndicatorView (com.wang.avi, not served): only the members this code calls.
// A plain View that runs its Indicator while attached and visible; the default one is eight dots
// around a circle whose brightness turns round.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private Indicator indicator;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view always starts with its own eight-dot indicator, and the attrs are not read for
        // an indicator name or color. In the library, the default indicator is BallPulseIndicator,
        // and those XML attributes can choose another indicator or tint it.
        setIndicator(new SpinDots());
    }

    public void setIndicator(Indicator d) {
        if (indicator == d) return;
        if (indicator != null) {
            indicator.stop();
            indicator.setCallback(null);
        }
        indicator = d;
        if (d != null) {
            d.setCallback(this);
            d.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            if (isAttachedToWindow() && getVisibility() == VISIBLE) d.start();
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indicator != null) {
            indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) indicator.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indicator != null && getVisibility() == VISIBLE) indicator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null) indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (indicator == null) return;
        if (visibility == VISIBLE && isAttachedToWindow()) indicator.start();
        else indicator.stop();
    }

    private static final class SpinDots extends Indicator {
        @Override
        public void draw(Canvas canvas, Paint paint) {
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            float radius = Math.min(getBounds().width(), getBounds().height()) / 2f;
            float dot = radius / 5f;
            int alpha = paint.getAlpha();
            int lead = (int) (fraction * 8);
            for (int i = 0; i < 8; i++) {
                double angle = Math.PI * 2 * i / 8;
                paint.setAlpha(alpha * (8 - (lead - i + 8) % 8) / 8);
                canvas.drawCircle(cx + (float) Math.cos(angle) * (radius - dot),
                        cy + (float) Math.sin(angle) * (radius - dot), dot, paint);
            }
            paint.setAlpha(alpha);
        }
    }
}
