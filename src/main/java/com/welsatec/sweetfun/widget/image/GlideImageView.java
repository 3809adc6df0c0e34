/*
 * Image view that runs Glide loading through a GlideImageLoader bound to itself. Option methods
 * such as centerCrop, placeholder or overrideSize change the loader's request builder and return
 * this, so they can be chained before a load call. The many load variants fill in defaults and
 * funnel into loadWithListener, or into the loader's loadResource for drawable resources.
 * Separately, once setDimOnState(true) is called, it dims itself by changing alpha when pressed or
 * disabled.
 */
package com.welsatec.sweetfun.widget.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.image.GlideImageLoader;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import listener.RequestListener;

@SuppressLint("CheckResult")
public class GlideImageView  extends AppCompatImageView{

    /**
     * Set in init(); getImageLoader also creates it lazily, so callers never receive null.
     */
    private GlideImageLoader imageLoader;

    /**
     * Off by default, so drawableStateChanged leaves alpha alone until setDimOnState(true) is
     * called.
     */
    private boolean alphaStateEnabled = false;
    private float pressedAlpha = 0.4f;
    private float disabledAlpha = 0.3f;

    private void init() {
        imageLoader = GlideImageLoader.of(this);
    }

    public GlideImageView(Context context) {
        this(context, null);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The null check covers calls made before init() has run, such as any made from the superclass
     * constructor.
     */
    public GlideImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = GlideImageLoader.of(this);
        }
        return imageLoader;
    }

    /**
     * Like the other chainable methods, it only changes the loader's request builder; nothing
     * loads until a load method is called.
     */
    public GlideImageView transform(Transformation<Bitmap> transformation){
        getImageLoader().getRequestBuilder().transform(transformation);
        return this;
    }

    public GlideImageView dontAnimate(){
        getImageLoader().getRequestBuilder().dontAnimate();
        return this;
    }

    public GlideImageView applyOptions( @NonNull RequestOptions options){
        getImageLoader().getRequestBuilder().apply(options);
        return this;
    }

    public GlideImageView fitCenter(){
        getImageLoader().getRequestBuilder().fitCenter();
        return this;
    }

    /**
     * Pressed is checked before disabled, so a pressed view uses pressedAlpha even when it is also
     * disabled; every other state restores full opacity.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (alphaStateEnabled) {
            if (isPressed()) {
                setAlpha(pressedAlpha);
            } else if (!isEnabled()) {
                setAlpha(disabledAlpha);
            } else {
                setAlpha(1.0f);
            }
        }
    }


    public GlideImageView centerCrop(){
        getImageLoader().getRequestBuilder().centerCrop();
        return this;
    }

    /**
     * Takes effect at the next drawable state change, not immediately.
     */
    public GlideImageView setDimOnState(boolean enable) {
        this.alphaStateEnabled = enable;
        return this;
    }

    public GlideImageView placeholder(@DrawableRes int placeholderDrawableRes){
        getImageLoader().getRequestBuilder().placeholder(placeholderDrawableRes);
        return this;
    }
    public GlideImageView error(@DrawableRes int errorDrawableRes){
        getImageLoader().getRequestBuilder().error(errorDrawableRes);
        return this;
    }

    /**
     * Leaves resetting the request options to the loader and returns this for chaining.
     */
    public GlideImageView clearOptions(){
        getImageLoader().clearOptions();
        return this;
    }

    public void load(Object data,@DrawableRes int errorDrawableRes,  Transformation< Bitmap> transformation){
        getImageLoader().loadInto(data,errorDrawableRes,transformation);
    }

    /**
     * Registers the listener for this data with the loader first, then starts the load with the
     * given error drawable and transformation, which may be null.
     */
    public void loadWithListener(Object data,@DrawableRes int errorDrawableRes,  Transformation< Bitmap> transformation,RequestListener listener){
        getImageLoader().addProgressListener(data,listener).loadInto(data,errorDrawableRes,transformation);
    }

    public void load(Object data,@DrawableRes int errorDrawableRes, RequestListener listener){
        loadWithListener(data,errorDrawableRes,null,listener);
    }

    /**
     * Chain: placeholder 0, then radius 0, which ends as RoundedCorners(1) with no listener.
     */
    public void loadUrl(String url){
        loadUrlWithPlaceholder(url,0);
    }

    public void loadUrlWithPlaceholder(String url,@DrawableRes int placeholderDrawableRes){
        loadUrlWithRadius(url,placeholderDrawableRes,0);
    }

    public void loadUrlWithRadius(String url,@DrawableRes int placeholderDrawableRes,int mRadius){
        loadUrlWithRadiusAndListener(url,placeholderDrawableRes,mRadius,null);
    }

    public void loadUrlWithRadiusAndListener(String url,@DrawableRes int placeholderDrawableRes,int mRadius,RequestListener listener){
        // Math.max keeps the corner radius at least 1, so a radius of 0 or below still applies
        // RoundedCorners(1).
        loadWithListener(url,placeholderDrawableRes,new RoundedCorners(Math.max(mRadius, 1)),listener);
    }

    public void loadUrlWithPlaceholderAndListener(String url,@DrawableRes int placeholderDrawableRes,RequestListener listener){
        loadWithListener(url,placeholderDrawableRes,null,listener);
    }

    /**
     * Uses error drawable 0 and goes through the circular-crop path.
     */
    public void loadUrlWithDefaults(String url){
        loadUrlWithError(url,0);
    }

    public void loadUrlWithError(String url,@DrawableRes int errorDrawableRes){
        loadUrlWithErrorAndListener(url,errorDrawableRes,null);
    }

    public void loadUrlWithErrorAndListener(String url,@DrawableRes int errorDrawableRes, RequestListener listener){
        // Each URL loaded this way is cropped to a circle.
        loadWithListener(url,errorDrawableRes,new CircleCrop(),listener);
    }


    /**
     * Chains to loadResourceWithListener with error drawable 0 and a null transformation.
     */
    public void loadResource(@DrawableRes int drawableRes){
        loadResourceWithError(drawableRes,0);
    }

    public void loadResourceWithError(@DrawableRes int drawableRes,@DrawableRes int errorDrawableRes){
        loadResourceWithListener(drawableRes,errorDrawableRes,null);
    }

    /**
     * Goes straight to the loader's loadResource rather than through loadWithListener, so no
     * progress listener is registered.
     */
    public void loadResourceWithListener(@DrawableRes int drawableRes,@DrawableRes int errorDrawableRes, @NonNull Transformation< Bitmap> transformation){
        getImageLoader().loadResource(drawableRes, errorDrawableRes,transformation);
    }


    /**
     * Sets a fixed target size in pixels on the request builder.
     */
    public GlideImageView overrideSize(int w, int h) {
        getImageLoader().getRequestBuilder().override(w,h);
        return this;
    }

    /**
     * Also sets the error drawable, so one call configures both.
     */
    public GlideImageView centerInside(@DrawableRes int errorDrawableRes) {
        getImageLoader().getRequestBuilder().centerInside().error(errorDrawableRes);
        return this;
    }

    /**
     * Read by setAlpha in drawableStateChanged; there is no range check here, while View alpha
     * runs from 0 to 1.
     */
    public GlideImageView setPressedAlpha(float value) {
        pressedAlpha = value;
        return  this;
    }

    public GlideImageView setDisabledAlpha(float value) {
        disabledAlpha = value;
        return  this;
    }


}
