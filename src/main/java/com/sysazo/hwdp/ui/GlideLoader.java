package com.sysazo.hwdp.ui;

import com.xzh.imagepicker.utils.ImageLoader;

/** The image loader that StartPageActivity creates and hands to the gallery picker. */
public class GlideLoader implements ImageLoader {
}
