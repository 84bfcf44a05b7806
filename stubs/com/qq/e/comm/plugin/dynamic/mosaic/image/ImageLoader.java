// Stand-in for the ad SDK's image loader for dynamic native ads: serves the placement's cached images through the splash loader.
package com.qq.e.comm.plugin.dynamic.mosaic.image;

import com.qq.e.comm.plugin.tangramsplash.image.DynamicImageLoader;

public class ImageLoader extends DynamicImageLoader {
    public ImageLoader(String posId) {
        super(posId);
    }
}
