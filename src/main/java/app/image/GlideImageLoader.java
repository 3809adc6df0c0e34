package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import listener.RequestListener;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Loads images into one view with the options collected on its request builder, and reports the
 * download progress of a network image to a RequestListener through PROGRESS, the interceptor of
 * the client Glide loads with (net.HttpClientProvider).
 */
public class GlideImageLoader {

    private static final Map<String, RequestListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Reports the body of each response whose URL has a listener as it is read. */
    public static final Interceptor PROGRESS = chain -> {
        Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        RequestListener listener = LISTENERS.get(url);
        if (listener == null || response.body() == null) return response;
        return response.newBuilder().body(new ProgressBody(url, response.body(), listener)).build();
    };

    private final ImageView view;
    private RequestOptions options = new RequestOptions();

    private GlideImageLoader(ImageView view) {
        this.view = view;
    }

    public static GlideImageLoader of(ImageView view) {
        return new GlideImageLoader(view);
    }

    public RequestOptions getRequestBuilder() {
        return options;
    }

    public void clearOptions() {
        options = new RequestOptions();
    }

    public GlideImageLoader addProgressListener(Object data, @Nullable RequestListener listener) {
        if (listener != null && data != null) LISTENERS.put(data.toString(), listener);
        return this;
    }

    public void loadInto(Object data, @DrawableRes int errorDrawableRes, @Nullable Transformation<Bitmap> transformation) {
        RequestBuilder<Drawable> request = Glide.with(view).load(data).apply(options);
        if (errorDrawableRes != 0) request = request.error(errorDrawableRes);
        if (transformation != null) request = request.transform(transformation);
        request.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                finish(model, false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                finish(model, true);
                return false;
            }
        }).into(view);
    }

    public void loadResource(@DrawableRes int drawableRes, @DrawableRes int errorDrawableRes, @Nullable Transformation<Bitmap> transformation) {
        loadInto(drawableRes, errorDrawableRes, transformation);
    }

    /** A load from the cache reads no bytes, so its listener hears the end here. */
    private static void finish(Object model, boolean success) {
        RequestListener listener = model == null ? null : LISTENERS.remove(model.toString());
        if (listener != null && success) listener.onProgress(true, 100, 0, 0);
    }

    private static class ProgressBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private final RequestListener listener;
        private BufferedSource source;

        ProgressBody(String url, ResponseBody body, RequestListener listener) {
            this.url = url;
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        long total = body.contentLength();
                        boolean done = n == -1;
                        if (!done) read += n;
                        int percentage = total > 0 ? (int) (read * 100 / total) : 0;
                        if (done) LISTENERS.remove(url);
                        long bytes = read;
                        MAIN.post(() -> listener.onProgress(done, done ? 100 : percentage, bytes, total));
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
