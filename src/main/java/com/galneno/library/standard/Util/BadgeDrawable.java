/*
 * Draws a red circle with a count in white bold text in the top-right corner of its bounds.
 * setCount stores the text and redraws, and any count other than "0" (compared ignoring case) is
 * drawn.
 */
package com.galneno.library.standard.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.galneno.library.standard.R;

/**
 * A count drawn in a small circle at the top corner of its bounds; "0" draws nothing.
 */
public class BadgeDrawable extends Drawable {

    private final Paint badgePaint;
    private final Paint textPaint;
    private final Rect textRect = new Rect();
    private String count = "";
    /**
     * Decided once in setCount, so draw need not compare strings on each frame.
     */
    private boolean willDraw;

    public BadgeDrawable(Context context) {
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(ContextCompat.getColor(context, R.color.badgeRed));
        badgePaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // 10 scaled pixels, so the digits follow the user's font size setting.
        textPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 10);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(String count) {
        this.count = count;
        willDraw = !count.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!willDraw) {
            return;
        }
        Rect bounds = getBounds();
        // The circle's diameter is half the shorter side. Bounds of 48 by 48 give radius 12,
        // centred 12 in from the right and top edges, so the circle touches both.
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);
        textPaint.getTextBounds(count, 0, count.length(), textRect);
        // The baseline sits half the measured text height below the centre, which puts the middle
        // of the digits on the circle's centre.
        canvas.drawText(count, centerX, centerY + (textRect.bottom - textRect.top) / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the badge area is painted; the rest of the bounds stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
