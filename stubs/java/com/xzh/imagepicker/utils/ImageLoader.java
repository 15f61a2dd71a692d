// Stand-in for the image picker library's ImageLoader interface (com.xzh.imagepicker), which is
// not served by Maven Central.
package com.xzh.imagepicker.utils;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
}
