package app.picker.model;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Equality is by path and name only, ignoring case; images and image take no part in it.
 */
public class ImageSelection implements Serializable {
    public String path;
    public String name;
    public ArrayList<ImageItem> images; // 所有图片
    public ImageItem image; // 某个图片

    @Override
    public boolean equals(Object o) {
        // An object of another type fails the cast and falls back to identity equality.
        try {
            ImageSelection other = (ImageSelection) o;
            return path.equalsIgnoreCase(other.path) && name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
