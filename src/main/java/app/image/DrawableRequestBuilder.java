/*
 * Builds loads that decode SourceData into ResourceData and end as a LoadedDrawable, returning
 * this from every setter so chains keep the drawable type. The constructor passes everything to
 * RequestBuilder and then installs a DefaultTransitionFactory through initAnimator.
 * Transformations reach the superclass transform in two ways. transform, centerCrop and crossFade
 * pass them directly. bitmapTransform and drawableTransform first wrap each one in a
 * CompositeTransformation with the ImageLoader's config holder. applyCenterCrop routes to
 * centerCrop and applyFitCenter routes to crossFade.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import bitmap.TransitionFactory;
import app.engine.CacheStrategy;
import drawable.LoadedDrawable;
import lifecycle.Lifecycle;
import lifecycle.RequestTracker;
import load.Encoder;
import load.Key;
import load.Transformation;
import model.SourceData;
import provider.LoadProvider;
import resource.CompositeTransformation;
import resource.ResourceData;
import target.Target;
import transition.DefaultTransitionFactory;

/**
 * 将RequestBuilder与TranscodeType Drawable一起使用的快捷方式
 *
 */
public class DrawableRequestBuilder<ModelType>
         extends RequestBuilder<ModelType, SourceData, ResourceData, LoadedDrawable> {

    DrawableRequestBuilder(Context context, Class<ModelType> modelClass,
                           LoadProvider<ModelType, SourceData, ResourceData, LoadedDrawable> loadProvider, ImageLoader glide,
                           RequestTracker requestTracker, Lifecycle lifecycle) {
        super(context, modelClass, loadProvider, LoadedDrawable.class, glide, requestTracker,
                lifecycle);
        // initAnimator is final, so a subclass cannot change what runs here during construction.
        initAnimator();//初始化动画
    }

    public DrawableRequestBuilder<ModelType> placeholder(int resource) {
        super.setPlaceholder(resource);
        return this;
    }

    public DrawableRequestBuilder<ModelType> crossFade() {
        // Applies the ImageLoader's drawable fit-center transformation; applyFitCenter routes here
        // too.
        return (DrawableRequestBuilder<ModelType>) transform(imageLoader.getDrawableFitCenter());
    }

    @Override
    public Target<LoadedDrawable> into(ImageView view) {
        return super.into(view);
    }

    public DrawableRequestBuilder<ModelType> load(ModelType model) {
        super.setModel(model);
        return this;
    }

    @Override
    public DrawableRequestBuilder<ModelType> size(int width, int height) {
        super.size(width, height);
        return this;
    }

    public DrawableRequestBuilder<ModelType> error(int resourceId) {
        super.setError(resourceId);
        return this;
    }

    @Override
    public DrawableRequestBuilder<ModelType> key(Key request) {
        super.key(request);
        return this;
    }

    @Override
    public DrawableRequestBuilder<ModelType> skipMemoryCache(boolean skipMemoryCache) {
        super.skipMemoryCache(skipMemoryCache);
        return this;
    }

    public DrawableRequestBuilder bitmapTransform(
            TransitionFactory... bitmapTransform) {
        // TransitionFactory arguments are wrapped by drawableTransform like any other
        // transformation before reaching transform.
        return drawableTransform(bitmapTransform);
    }

    @Override
    public DrawableRequestBuilder transform(
            Transformation... bitmapTransformation) {
        super.transform(bitmapTransformation);
        return this;
    }

    @Override
    void applyCenterCrop() {
        centerCrop();
    }

    @Override
    void applyFitCenter() {
        crossFade();
    }

    /**
     * Wraps each transformation together with the {@link ImageLoader}'s
     * config holder into a {@link CompositeTransformation} and applies them.
     *
     * @return this request builder
     */
    public DrawableRequestBuilder drawableTransform(Transformation... transformation) {
        // Builds a parallel array in the same order: two inputs give two composites at indexes 0
        // and 1, and an empty input yields an empty array that is still passed to transform.
        CompositeTransformation[] drawableCompositeTransformations =
                new CompositeTransformation[transformation.length];
        for (int i = 0; i < transformation.length; i++) {
            drawableCompositeTransformations[i] =
                    new CompositeTransformation(imageLoader.getConfigHolder(), transformation[i]);
        }
        // The composite array itself is passed as the varargs array, so the order set above is
        // kept.
        return transform(drawableCompositeTransformations);
    }

    /**
     * Transforms the image with the drawable center crop transformation of the {@link ImageLoader}.
     *
     * @see #drawableTransform(Transformation...)
     *
     * @return this request builder
     */
    public DrawableRequestBuilder<ModelType> centerCrop() {
        return transform(imageLoader.getDrawableCenterCrop());
    }


    @Override
    public DrawableRequestBuilder<ModelType> clone() {
        // The cast relies on the superclass clone keeping the runtime class.
        return (DrawableRequestBuilder<ModelType>) super.clone();
    }

    /**
     * 设置默认的过渡动画
     */
    public final DrawableRequestBuilder<ModelType> initAnimator() {
        // Each builder gets its own DefaultTransitionFactory, set through the superclass.
        super.setTransitionFactory(new DefaultTransitionFactory<>());
        return this;
    }

    @Override
    public DrawableRequestBuilder<ModelType> encoder(Encoder<SourceData, ResourceData> encoder) {
        super.encoder(encoder);
        return this;
    }

    @Override
    public DrawableRequestBuilder<ModelType> cacheStrategy(CacheStrategy diskCacheStrategy) {
        super.cacheStrategy(diskCacheStrategy);
        return this;
    }



}
