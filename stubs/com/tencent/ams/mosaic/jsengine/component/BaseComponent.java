// Stand-in for the Mosaic ad engine's component base class (com.tencent.ams.mosaic): a native view that the ad's script lays out.
package com.tencent.ams.mosaic.jsengine.component;

import android.content.Context;
import android.view.View;

public abstract class BaseComponent {
    public final Context context;
    public final String id;
    public final float width;
    public final float height;

    public BaseComponent(Context context, String id, float width, float height) {
        this.context = context;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public abstract View getView();

    public abstract String tag();
}
