package dualsim.common;

import android.content.Context;

import java.util.Vector;

import talvarix.internal.OnChangeListener;

/**
 * The king card service: the current state, the listeners told when it changes, and the pages
 * that activate or apply for the card.
 */
public interface IKingCardInterface {
    OrderCheckResult getResult();

    void registerOnChangeListener(OnChangeListener listener);

    void unRegisterOnChangeListener(OnChangeListener listener);

    Vector<OnChangeListener> getOnChangeListeners();

    String getGuid();

    IKcActivationInterface generateActivationInterface(Context context);

    IKcActivationViewer generateActivationView(Context context);

    IKcApplyInterface generateApplyInterface(Context context);

    IKcApplyViewer generateApplyViewer(Context context);
}
