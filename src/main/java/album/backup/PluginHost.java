package album.backup;

import android.content.Context;

/**
 * Gives the backup plugin its account uin and Android Context.
 */
public interface PluginHost {
    public long getUin();

    public Context getContext();
}
