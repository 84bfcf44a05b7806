package res;

import com.qq.qcloud.R;

/**
 * Attribute arrays of custom views that read their values by index; the attribute order in the
 * declare-styleable (values/ui_attrs.xml) is the index order.
 */
public final class Styleables {

    public static final int[] RCFrameLayout = R.styleable.RCFrameLayout;

    private Styleables() {
    }
}
