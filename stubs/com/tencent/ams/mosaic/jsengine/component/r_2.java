// Stand-in for the mosaic JS engine's base of components that follow the activity lifecycle (no engine here).
package com.tencent.ams.mosaic.jsengine.component;

import android.view.View;

public abstract class r_2 implements Component {
    public abstract String tag();

    public abstract View getView();

    public void onActivityDestroyed() {
    }

    public void onSwitchBackground() {
    }

    public void onSwitchForeground() {
    }
}
