// Stand-in for imagepicker (com.lzy.imagepicker): one picked image, passed in an Intent; path is
// its file path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
