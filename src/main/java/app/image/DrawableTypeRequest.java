/*
 * Entry-point drawable builder that merges an InputStream loader and a ParcelFileDescriptor loader
 * into one CombinedModelLoader. It wraps that loader in a DefaultLoadProvider, together with a
 * transcoder and codec provider looked up on the ImageLoader. Both loaders and the BuilderFactory
 * are kept so asBitmap and asGif can build converted builders from this one. Each converted
 * builder is passed through builderFactory.apply before it is returned.
 */
package app.image;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

import drawable.LoadedDrawable;
import lifecycle.Lifecycle;
import lifecycle.RequestTracker;
import model.CombinedModelLoader;
import model.ModelLoader;
import model.SourceData;
import provider.CodecProvider;
import provider.DefaultLoadProvider;
import resource.ResourceData;
import transcode.Transcoder;

/**
 * 可转换为 Bitmap 或 Gif 请求的 DrawableRequestBuilder
 */
public class DrawableTypeRequest<ModelType> extends DrawableRequestBuilder<ModelType> {
    private final ModelLoader<ModelType, InputStream> streamLoader;
    private final ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader;

    private final RequestManager.BuilderFactory builderFactory;

    DrawableTypeRequest(Class<ModelType> modelClass, ModelLoader<ModelType, InputStream> streamLoader,
                        ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader, Context context, ImageLoader glide,
                        RequestTracker requestTracker,
                        Lifecycle lifecycle, RequestManager.BuilderFactory builderFactory) {
        // The provider comes from a static method because instance members cannot be used before
        // the superclass constructor runs.
        super(context, modelClass, buildProvider(glide, streamLoader, fileDescriptorLoader, ResourceData.class,
                        LoadedDrawable.class, null),
                glide, requestTracker, lifecycle);
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
        this.builderFactory = builderFactory;
    }

    /**
     * 构建 LoadProvider，两个加载器都为空时返回 null
     */
    private static <A, Z, R> DefaultLoadProvider<A, SourceData, Z, R> buildProvider(ImageLoader glide,
                                                                            ModelLoader<A, InputStream> streamLoader, ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader,
                                                                            Class<Z> resourceClass, Class<R> transcodedClass,
                                                                            Transcoder<Z, R> transcoder) {
        // With neither loader there is nothing to load from, so the superclass receives a null
        // provider.
        if (streamLoader == null && fileDescriptorLoader == null) {
            return null;
        }

        if (transcoder == null) {
            // The constructor always passes null here, so the ResourceData to LoadedDrawable
            // transcoder is always fetched from the ImageLoader.
            transcoder = glide.getTranscoder(resourceClass, transcodedClass);
        }
        final CodecProvider<SourceData, Z> cacheModelLoaderFactory = glide.getCodecProvider(SourceData.class, resourceClass);
        // Either loader may be null here, as long as the check above found at least one.
        final CombinedModelLoader<A> modelLoader = new CombinedModelLoader<A>(streamLoader, fileDescriptorLoader);
        return new DefaultLoadProvider<A, SourceData, Z, R>(modelLoader, transcoder, cacheModelLoaderFactory);
    }

    /**
     * 返回以 Bitmap 形式加载的请求构建器
     */
    public StreamBitmapRequestBuilder<ModelType> asBitmap() {
        return builderFactory.apply(
                new StreamBitmapRequestBuilder<ModelType>(this, streamLoader, fileDescriptorLoader, builderFactory));
    }

    /**
     * 返回 GifRequestBuilder
     */
    public GifRequestBuilder<ModelType> asGif() {
        // Only the stream loader is handed to the GIF builder; the file-descriptor loader plays no
        // part in it.
        return builderFactory.apply(new GifRequestBuilder<ModelType>(this, streamLoader, builderFactory));
    }
}
