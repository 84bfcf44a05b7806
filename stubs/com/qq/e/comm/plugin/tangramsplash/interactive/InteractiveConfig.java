// Stand-in for the ad SDK's interactive splash constants and the views the host lends an interactive task.
package com.qq.e.comm.plugin.tangramsplash.interactive;

import android.widget.ImageView;

public class InteractiveConfig {
    /** Sub type of an interactive splash with no egg page after it. */
    public static final int SUB_TYPE_NO_EGG_PAGE = 0;

    /** The host's views an interactive task may draw on. */
    public static class ViewHolder {
        public ImageView imageView;
    }
}
