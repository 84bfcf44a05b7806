package provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The content providers that the app's package declares, read once from the package manager.
 */
public class ProviderBundle {
    public final List<ProviderInfo> providers = new ArrayList<ProviderInfo>();

    public static ProviderBundle create(Context context) {
        ProviderBundle bundle = new ProviderBundle();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    bundle.providers.add(provider);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed; nothing to add otherwise.
        }
        return bundle;
    }
}
