package com.tf.dogwang.util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Access to Universal Image Loader's singleton.
 */
public class ImageLoaderUtil {

    public static ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }
}
