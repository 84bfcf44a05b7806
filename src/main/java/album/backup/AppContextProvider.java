package album.backup;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;

/**
 * Gives a PluginHost view of the application; getUin works only if the application context is a
 * VelneliaApplication, or the cast fails.
 */
public class AppContextProvider implements PluginHost {
    public final Context context;

    public AppContextProvider(Context context) {
        this.context = context;
    }

    @Override
    public long getUin() {
        return ((VelneliaApplication)context.getApplicationContext()).getUin();
    }

    @Override
    public Context getContext() {
        return context;
    }
}
