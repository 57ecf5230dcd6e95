/*
 * Scroll container that declines to intercept touch gestures that have moved mostly sideways,
 * leaving them to its children. Otherwise it defers to the NestedScrollView decision, and it also
 * intercepts whenever exactly two pointers are down.
 */
package com.galneno.library.standard.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class CustomNestedScrollView extends NestedScrollView {
    private float xDistance, yDistance, lastX, lastY;
    private int slop;

    public CustomNestedScrollView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        slop = viewConfiguration.getScaledEdgeSlop();
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts, so the travel accumulated during the previous gesture is
                // cleared.
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Travel is summed as absolute steps, so back-and-forth motion counts in full; for
                // moves of (+5, +1) then (+4, -2), the totals are 9 and 3, and the view returns
                // false.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Mostly horizontal movement: let the children handle it
                if (xDistance > yDistance)
                    return false;
                break;
        }

        // Reached for down, up and mostly vertical moves; a two-finger touch is intercepted even
        // if the superclass would not intercept it.
        return super.onInterceptTouchEvent(ev) || (ev.getPointerCount() == 2);
    }
}
