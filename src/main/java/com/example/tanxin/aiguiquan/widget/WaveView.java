/*
 * A view that animates itself. Each onDraw derives a phase from the uptime clock and fills two
 * translucent white sine bands a quarter-cycle apart, the second more opaque than the first. It
 * then asks for another draw 30 ms later, so the frames keep coming as long as onDraw keeps
 * running.
 */
package com.example.tanxin.aiguiquan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two translucent white sine waves drifting sideways along the bottom of the view
 * (redrawn about every 30 ms while it is shown).
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // With a zero size, the method returns before postInvalidateDelayed, so the animation loop
        // stops until something else triggers onDraw.
        if (w == 0 || h == 0) {
            return;
        }
        // One full cycle every 3000 ms; e.g. an uptime of 4500 ms gives 1500 / 3000 = 0.5, which
        // is a phase of π.
        double phase = (SystemClock.uptimeMillis() % 3000) / 3000.0 * 2 * Math.PI;
        drawWave(canvas, w, h, phase, Color.argb(80, 255, 255, 255));
        drawWave(canvas, w, h, phase + Math.PI / 2, Color.argb(140, 255, 255, 255));
        postInvalidateDelayed(30);
    }

    private void drawWave(Canvas canvas, int w, int h, double phase, int color) {
        // The wave's centre sits at half height with an amplitude of a quarter of the height, so
        // it moves between h/4 and 3h/4. The area below it is filled down to the bottom edge.
        float amplitude = h / 4f;
        float base = h / 2f;
        path.reset();
        path.moveTo(0, h);
        // The wave is sampled every 4 px; x spans one full sine period across the width. When w is
        // not a multiple of 4, the last sample falls short of w and the lineTo(w, h) below closes
        // the shape with a straight edge.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, (float) (base + amplitude * Math.sin(2 * Math.PI * x / w + phase)));
        }
        path.lineTo(w, h);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
