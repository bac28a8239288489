// Stand-in for the PhotoView library (com.bm.library), which no registry serves: a view's place and size on screen.
package com.bm.library;

import android.graphics.RectF;

public class Info {
    final RectF rect;

    Info(RectF rect) {
        this.rect = rect;
    }
}
