/*
 * Wraps Glide image loads behind one shared instance: each public method first asks gone whether
 * the context is null or a destroyed Activity and then does nothing, otherwise it starts a Glide
 * request into the given ImageView. The circle variants add CircleTransform, which centre-crops
 * the bitmap to a square and paints it through a clamped shader as a circle onto a bitmap taken
 * from Glide's pool when one is free.
 */
package com.example.tanxin.aiguiquan.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 3 image loads used by the screens.
 */
public class GlideUtils {
    /**
     * The class holds no state, so one eager instance serves every caller.
     */
    private static final GlideUtils INSTANCE = new GlideUtils();

    public static GlideUtils getInstance() {
        return INSTANCE;
    }

    /** A circle-cropped image from a URL, with a placeholder while it loads or when it fails. */
    public void loadCricleImage(Context context, String url, ImageView imageView, int placeholder) {
        if (gone(context)) {
            return;
        }
        // The same resource is both placeholder and error image, so a failed load looks the same
        // as one still in progress.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CircleTransform(context)).into(imageView);
    }

    /** A circle-cropped image from a resource. */
    public void loadCricleImage(Context context, int resId, ImageView imageView) {
        if (gone(context)) {
            return;
        }
        Glide.with(context).load(resId).transform(new CircleTransform(context)).into(imageView);
    }

    public void loadImageView(Context context, String url, ImageView imageView) {
        if (gone(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    public void loadImageView(Context context, String url, ImageView imageView, int placeholder) {
        if (gone(context)) {
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public void loadImageView(Context context, int resId, ImageView imageView) {
        if (gone(context)) {
            return;
        }
        Glide.with(context).load(resId).into(imageView);
    }

    // Glide refuses loads for a destroyed activity (a reply may arrive after the screen closed).
    private static boolean gone(Context context) {
        // Only Activity contexts are checked for destruction; Application and other contexts pass.
        // Activity.isDestroyed needs API 17.
        return context == null || (context instanceof Activity && ((Activity) context).isDestroyed());
    }

    /** Crops a bitmap to the largest centred circle. */
    static class CircleTransform extends BitmapTransformation {

        /**
         * Glide 3's BitmapTransformation takes a Context to reach its bitmap pool.
         */
        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Example: a 300x200 source gives size 200, x 50 and y 0, keeping the middle 200x200;
            // outWidth and outHeight are ignored, so the result is always size by size.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // A pooled bitmap of that size and config is reused when available; otherwise a new
            // one is allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            // Radius is half the side and the centre is (r, r), so the circle touches all four
            // edges of the square.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so cached circle results are reused across
            // loads; a change to the drawing needs a new id or old cached output is served.
            return "GlideUtils.CircleTransform";
        }
    }
}
