package dualsim.common;

import android.os.Handler;

/**
 * Change listeners for a shell that takes the king card state as messages.
 */
public interface IKingCardShelInterface {
    void registerShellOnChangeListener(Handler.Callback callback);

    void unRegisterShellOnChangeListener(Handler.Callback callback);
}
