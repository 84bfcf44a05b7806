package talvarix.internal;

import android.content.Context;

import dualsim.common.IKcApplyInterface;

/**
 * The host's handle on the card apply page; it keeps the context the page was made for.
 */
public final class ApplyInterfaceImpl implements IKcApplyInterface {
    public final Context context;

    public ApplyInterfaceImpl(Context context) {
        this.context = context;
    }
}
