// Stand-in for AVLoadingIndicatorView (com.wang.avi): a View that draws a plain animated loading indicator
// chosen by name with setIndicator(name).
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class AVLoadingIndicatorView extends View {
    /**
     * Only eight of the library's indicators are known here, each drawn as a simple shape.
     */
    private static final List<String> NAMES = Arrays.asList("BallPulseIndicator", "BallBeatIndicator",
            "BallScaleIndicator", "BallSpinFadeLoaderIndicator", "LineScaleIndicator",
            "LineSpinFadeLoaderIndicator", "BallClipRotateIndicator", "SquareSpinIndicator");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shape;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Custom attributes such as indicatorName and indicatorColor are not read here, and the colour
     * is fixed grey, where the library reads them from attrs.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(4f);
    }

    /** Unknown names keep the current indicator. */
    public void setIndicator(String name) {
        int index = NAMES.indexOf(name);
        if (index >= 0) {
            shape = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f, r = Math.min(w, h) / 2f;
        // Every shape repeats each second: uptime 12345 ms gives t = 0.345; the library times each
        // indicator itself.
        float t = (SystemClock.uptimeMillis() % 1000) / 1000f;
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        switch (shape) {
            case 0: case 1: // three dots, one after another larger (pulse) or brighter (beat)
                for (int k = 0; k < 3; k++) {
                    float on = (((int) (t * 3)) == k) ? 1f : 0.5f;
                    if (shape == 1) paint.setAlpha((int) (255 * on));
                    canvas.drawCircle(cx + (k - 1) * r * 0.66f, cy, r * 0.25f * (shape == 0 ? on : 1f), paint);
                }
                break;
            case 2: // one growing, fading circle
                paint.setAlpha((int) (255 * (1 - t)));
                canvas.drawCircle(cx, cy, r * t, paint);
                break;
            case 3: case 5: // a ring of dots or lines, fading around
                for (int k = 0; k < 8; k++) {
                    double a = 2 * Math.PI * k / 8;
                    paint.setAlpha((int) (255 * (((k - t * 8) % 8 + 8) % 8) / 8));
                    float x = cx + (float) Math.cos(a) * r * 0.75f, y = cy + (float) Math.sin(a) * r * 0.75f;
                    if (shape == 3) canvas.drawCircle(x, y, r * 0.15f, paint);
                    else canvas.drawLine(cx + (x - cx) / 2, cy + (y - cy) / 2, x, y, paint);
                }
                break;
            case 4: // five bars scaling in turn
                for (int k = 0; k < 5; k++) {
                    float bh = r * (0.4f + 0.6f * (float) Math.abs(Math.sin(Math.PI * (t + k / 5f))));
                    float x = cx + (k - 2) * r * 0.4f;
                    canvas.drawRect(x - r * 0.1f, cy - bh, x + r * 0.1f, cy + bh, paint);
                }
                break;
            case 6: // a rotating arc
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(new RectF(cx - r * 0.8f, cy - r * 0.8f, cx + r * 0.8f, cy + r * 0.8f), t * 360, 270, false, paint);
                break;
            default: // a spinning square
                canvas.save();
                canvas.rotate(t * 180, cx, cy);
                canvas.drawRect(cx - r * 0.5f, cy - r * 0.5f, cx + r * 0.5f, cy + r * 0.5f, paint);
                canvas.restore();
        }
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }
}
