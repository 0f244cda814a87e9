package com.mivorio.dev623844.app687125;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's shared image loader: decodes assets through Glide, so GlideConfiguration applies, and
 * keeps the drawables it made for later binds.
 */
public final class Preferences {

    private static Preferences instance;

    private final Context context;
    /** Sized in kilobytes: an eighth of the memory the app may use. */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount() / 1024;
                }
            };

    private Preferences(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    /**
     * Returns the drawable of the asset at once when it is held. Otherwise starts its load, which
     * ends on the main thread in callback, and returns null.
     */
    public BitmapDrawable loadBitmap(final String assetPath, final ImageLoadCallback callback) {
        final BitmapDrawable held = drawables.get(assetPath);
        if (held != null) {
            return held;
        }
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        drawables.put(assetPath, drawable);
                        callback.onBitmapLoaded(drawable);
                    }
                });
        return null;
    }
}
