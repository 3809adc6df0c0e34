/*
 * Implements the photo picker's ImageEngine with Glide, as one lazily created instance. The three
 * load methods start asynchronous loads into an ImageView tied to the given context's lifecycle.
 * getCacheBitmap loads synchronously and returns the result.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {

    private static GlideImageLoader instance;

    private GlideImageLoader() {

    }

    public static GlideImageLoader getInstance() {
        if (instance == null) {
            // The second check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri url, @NonNull ImageView imageView) {
        // Keeps the animation and fades it in; loadGifAsBitmap instead shows a single still frame.
        Glide.with(context).asGif().load(url).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri url, @NonNull ImageView imageView) {
        Glide.with(context).asBitmap().load(url).into(imageView);
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri url, int width, int height) throws Exception {
        // submit().get() blocks until the bitmap is decoded at width by height and rethrows load
        // failures, so callers must run it off the main thread.
        return Glide.with(context).asBitmap().load(url).submit(width, height).get();
    }
}
