// Stand-in for the PhotoView library (com.bm.library), which no registry serves: an ImageView that zooms with two
// fingers once enabled, and animates between another view's place (Info) and its own.
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private ScaleGestureDetector zoom;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        zoom = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float s = Math.max(1f, Math.min(4f, getScaleX() * d.getScaleFactor()));
                setScaleX(s);
                setScaleY(s);
                return true;
            }
        });
    }

    /**
     * In this stub only two-finger scaling, clamped to between 1x and 4x, is handled, and only
     * after enable(); the library's PhotoView also zooms on a double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoom != null) zoom.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /** Place and size on screen, without any running animation. */
    public Info getInfo() {
        int[] p = new int[2];
        getLocationOnScreen(p);
        float x = p[0] - getTranslationX(), y = p[1] - getTranslationY();
        return new Info(new RectF(x, y, x + getWidth(), y + getHeight()));
    }

    public void animaFrom(Info from) {
        setPivotX(0);
        setPivotY(0);
        jump(from);
        animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).withEndAction(null).start();
    }

    public void animaTo(Info to, final Runnable done) {
        RectF own = getInfo().rect, r = to.rect;
        setPivotX(0);
        setPivotY(0);
        animate().scaleX(ratio(r.width(), own.width())).scaleY(ratio(r.height(), own.height()))
                .translationX(r.left - own.left).translationY(r.top - own.top).setDuration(300)
                .withEndAction(new Runnable() {
                    public void run() {
                        setScaleX(1);
                        setScaleY(1);
                        setTranslationX(0);
                        setTranslationY(0);
                        if (done != null) done.run();
                    }
                }).start();
    }

    private void jump(Info from) {
        RectF own = getInfo().rect, r = from.rect;
        setScaleX(ratio(r.width(), own.width()));
        setScaleY(ratio(r.height(), own.height()));
        setTranslationX(r.left - own.left);
        setTranslationY(r.top - own.top);
    }

    private static float ratio(float a, float b) {
        return b == 0 ? 1 : a / b;
    }
}
