/*
 * Loads a url into an ImageView through Glide, with a bitmap transformation applied on the way.
 * getCornerTransform supplies one that clips the bitmap to a rounded rectangle, and its id is what
 * tells Glide's cache one corner radius from another.
 */
package com.alsavo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads images through Glide.
 */
public class DDImageLoader {

    /**
     * Rounds the corners of a bitmap by radius pixels.
     */
    public static Transformation<Bitmap> getCornerTransform(Context context, final int radius) {
        return new BitmapTransformation(context) {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
                // The output keeps the source's size, not outWidth by outHeight, and a new
                // ARGB_8888 bitmap starts fully transparent, so whatever the rounded rectangle
                // leaves out stays clear.
                Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                return result;
            }

            @Override
            public String getId() {
                // Glide keys cached results by this id, so radius 8 and radius 6 give two separate
                // entries, "DDImageLoader.corner8" and "DDImageLoader.corner6".
                return "DDImageLoader.corner" + radius;
            }
        };
    }

    public static void loadImage(Context context, String url, ImageView imageView, Transformation<Bitmap> transform) {
        // The load is asynchronous: the picture appears in imageView only after Glide hands the
        // result back on the main thread.
        Glide.with(context).load(url).bitmapTransform(transform).into(imageView);
    }
}
