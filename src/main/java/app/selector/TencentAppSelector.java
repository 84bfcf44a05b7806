package app.selector;

import android.app.Activity;

import popup.AppSelector;

/**
 * The bottom sheet of AppSelector with a title over its items, for choosing what kind of
 * Tencent document to create.
 */
public class TencentAppSelector extends AppSelector {

    public TencentAppSelector(Activity activity, Listener listener) {
        super(activity, listener);
    }

    /**
     * Shown above the items from the next show() on.
     */
    public TencentAppSelector setTitle(String title) {
        this.title = title;
        return this;
    }

    public void dismiss() {
        hide();
    }
}
