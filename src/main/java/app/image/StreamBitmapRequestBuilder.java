/*
 * Bitmap builder converted from another builder. It creates a load provider that combines the
 * stream and file-descriptor loaders, decodes SourceData to Bitmap with the ImageLoader's codec
 * provider, and transcodes Bitmap to Bitmap. That provider and the source builder are then handed
 * to BitmapRequestBuilder.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

import model.CombinedModelLoader;
import model.ModelLoader;
import model.SourceData;
import provider.CodecProvider;
import provider.DefaultLoadProvider;
import transcode.Transcoder;

/**
 * 基于流和文件描述符加载 Bitmap 的请求构建器
 *
 */
public class StreamBitmapRequestBuilder<ModelType> extends BitmapRequestBuilder<ModelType, Bitmap> {
    private final ModelLoader<ModelType, InputStream> streamLoader;
    private final ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader;

    StreamBitmapRequestBuilder(RequestBuilder<ModelType, ?, ?, ?> other, ModelLoader<ModelType, InputStream> streamLoader,
                               ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader,
                               RequestManager.BuilderFactory builderFactory) {
        // The static helper runs before super, so it reads other.imageLoader directly, and that
        // must be non-null.
        super(buildProvider(other.imageLoader, streamLoader, fileDescriptorLoader, Bitmap.class, null), Bitmap.class,
                other);
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
    }

    private static <A, R> DefaultLoadProvider<A, SourceData, Bitmap, R> buildProvider(ImageLoader imageLoader,
                                                                             ModelLoader<A, InputStream> streamLoader, ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader,
                                                                             Class<R> transcodeClass, Transcoder<Bitmap, R> transcoder) {
        // Both loaders null gives a null provider, as in DrawableTypeRequest.
        if (streamLoader == null && fileDescriptorLoader == null) {
            return null;
        }

        if (transcoder == null) {
            // The constructor passes null, so the Bitmap to Bitmap transcoder is always looked up
            // here.
            transcoder = imageLoader.getTranscoder(Bitmap.class, transcodeClass);
        }
        final CodecProvider<SourceData, Bitmap> cacheModelLoaderFactory = imageLoader.getCodecProvider(SourceData.class, Bitmap.class);
        final CombinedModelLoader<A> modelLoader = new CombinedModelLoader<>(streamLoader, fileDescriptorLoader);
        return new DefaultLoadProvider<>(modelLoader, transcoder, cacheModelLoaderFactory);
    }


}
