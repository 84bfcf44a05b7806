package talvarix.internal;

import dualsim.common.OrderCheckResult;

/**
 * Told when the card's order check result changes, and when it is checked again after a network
 * change.
 */
public interface OnChangeListener {
    void onChanged(OrderCheckResult result);

    void onNetworkChanged(OrderCheckResult result);
}
