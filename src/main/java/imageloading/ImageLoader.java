/*
 * Loads a full image or a thumbnail from a URL into an ImageView at a width and height; it is
 * Serializable.
 */
package imageloading;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

	void loadImage(Activity activity, String url, ImageView imageView, int width,
				   int height);

	void loadThumbnail(Activity activity, String url, ImageView imageView,
					   int width, int height);
}
