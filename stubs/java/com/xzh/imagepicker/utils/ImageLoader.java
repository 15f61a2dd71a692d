// Stand-in for the image picker library's ImageLoader interface (com.xzh.imagepicker), which is
// not served by Maven Central.
package com.xzh.imagepicker.utils;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void loadImage(ImageView imageView, String imagePath);

    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
