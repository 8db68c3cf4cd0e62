package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A colour from the config, such as "#RRGGBB" or "#AARRGGBB".
 */
public class DDColor {
    public String color;

    public int getColor() {
        // Throws IllegalArgumentException when color is not a colour string the platform can
        // parse.
        return Color.parseColor(color);
    }

    /**
     * A shape filled with this colour, with corners of radius and, when strokeColor is not null,
     * a stroke of strokeWidth. Sizes are used as given.
     */
    public Drawable getDrawable(Context context, DDColor strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getColor());
        drawable.setCornerRadius(radius);
        // Without a strokeColor the shape has no stroke and strokeWidth is ignored.
        if (strokeColor != null) {
            drawable.setStroke(strokeWidth, strokeColor.getColor());
        }
        return drawable;
    }
}
