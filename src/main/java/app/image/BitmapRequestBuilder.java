/*
 * Narrows the generic RequestBuilder to loads whose decoded resource is a Bitmap. Every override
 * forwards to the superclass and returns this, so chained calls keep the BitmapRequestBuilder
 * type. It is always built from another builder, whose ImageLoader supplies the config holder and
 * callback kept here. centerCrop and fitCenter fetch the matching transformation from that
 * ImageLoader and pass it through bitmapTransform to the superclass transform. The applyCenterCrop
 * and applyFitCenter overrides route to those two methods.
 */
package app.image;

import android.graphics.Bitmap;

import bitmap.BitmapProcessor;
import bitmap.HttpUtils;
import bitmap.TransitionFactory;
import app.engine.CacheStrategy;
import config.ConfigHolder;
import load.Callback;
import load.Encoder;
import load.Key;
import load.Transformation;
import model.SourceData;
import provider.LoadProvider;

/**
 * 使RequestBuilder具有所有使用Bitmap的方法
 *
 */
public class BitmapRequestBuilder<ModelType, TranscodeType> extends RequestBuilder<ModelType, SourceData, Bitmap, TranscodeType> {
    /**
     * Config holder taken from the source builder's ImageLoader at construction and fixed for this
     * builder's lifetime.
     */
    private final ConfigHolder pool;
    private Callback cache;

    /**
     * other is the builder being converted and goes to the superclass with the new load provider.
     * other.imageLoader is dereferenced here, so it must be non-null.
     */
    BitmapRequestBuilder(LoadProvider<ModelType, SourceData, Bitmap, TranscodeType> loadProvider, Class<TranscodeType> transcodeClass, RequestBuilder<ModelType, ?, ?, ?> other) {
        super(loadProvider, transcodeClass, other);
        com.bumptech.glide.load.resource.bitmap.a_2 defaults = com.bumptech.glide.load.resource.bitmap.a_2.c;
        pool = other.imageLoader.getConfigHolder();
        cache = other.imageLoader.getCallback();

        new HttpUtils(pool,cache);
        new BitmapProcessor(pool,cache);

    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> key(Key request) {
        super.key(request);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        super.skipMemoryCache(skipMemoryCache);
        return this;
    }

    /**
     * The varargs array is handed straight to the superclass transform, so a call with no
     * arguments passes an empty array.
     */
    public BitmapRequestBuilder bitmapTransform(TransitionFactory... bitmapTransform) {
        super.transform(bitmapTransform);
        return this;
    }

    @Override
    public BitmapRequestBuilder transform(Transformation... bitmapTransformation) {
        super.transform(bitmapTransformation);
        return this;
    }

    @Override
    void applyCenterCrop() {
        // Overrides the base builder's center-crop step with the ImageLoader's bitmap center crop.
        centerCrop();
    }

    @Override
    void applyFitCenter() {
        fitCenter();
    }

    /**
     * Transforms the image with the center crop transformation of the {@link ImageLoader}.
     *
     * @see #bitmapTransform(TransitionFactory...)
     *
     * @return this request builder
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> centerCrop() {
        return bitmapTransform(imageLoader.getCenterCrop());
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> clone() {
        // The cast succeeds only if the superclass clone keeps this runtime class.
        return (BitmapRequestBuilder) super.clone();
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> encoder(Encoder<SourceData, Bitmap> encoder) {
        super.encoder(encoder);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> cacheStrategy(CacheStrategy diskCacheStrategy) {
        super.cacheStrategy(diskCacheStrategy);
        return this;
    }


    /**
     * Transforms the image with the fit center transformation of the {@link ImageLoader}.
     *
     * @see #bitmapTransform(TransitionFactory...)
     *
     * @return this request builder
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> fitCenter() {
        // The cast is needed because bitmapTransform returns the raw BitmapRequestBuilder type.
        return (BitmapRequestBuilder<ModelType, TranscodeType>) bitmapTransform(imageLoader.getFitCenter());
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> size(int width, int height) {
        super.size(width, height);
        return this;
    }
}
