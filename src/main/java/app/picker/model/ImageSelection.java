/*
 * Serializable picker entry whose identity is its path and name alone, compared without regard to
 * case. The images list and image are carried along but ignored by equals and hashCode.
 */
package app.picker.model;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageSelection implements Serializable {
    public String path;
    public String name;
    public ArrayList<ImageItem> images; // 所有图片
    public ImageItem image; // 某个图片

    @Override
    public boolean equals(Object o) {
        try {
            ImageSelection other = (ImageSelection) o;
            // A null argument casts without error and ends here as unequal. A non-ImageSelection
            // throws ClassCastException and falls through to identity comparison.
            if (other == null) return false;
            return same(path, other.path) && same(name, other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * caseHash(path) + caseHash(name);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    private static int caseHash(String s) {
        if (s == null) return 0;
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Folding each char to upper then lower case keeps hashes equal for values that same()
            // treats as equal, e.g. "IMG.jpg" and "img.JPG".
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
