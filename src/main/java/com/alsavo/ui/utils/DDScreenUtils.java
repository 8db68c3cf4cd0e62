package com.alsavo.ui.utils;

import android.content.res.Resources;

public class DDScreenUtils {

    /**
     * Scales a size made for a screen 320 pixels wide to this screen's width in pixels.
     */
    public static int to320(int size) {
        // On a screen 1080 pixels wide, 10 becomes 10 * 1080 / 320 = 33.75, rounded to 34.
        return Math.round(size * Resources.getSystem().getDisplayMetrics().widthPixels / 320f);
    }
}
