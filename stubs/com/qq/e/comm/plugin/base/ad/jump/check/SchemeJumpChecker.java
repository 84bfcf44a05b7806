// Stand-in for the ad SDK's jump check: whether an installed app (of the package, if given) can open the link.
package com.qq.e.comm.plugin.base.ad.jump.check;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SchemeJumpChecker {
    public static boolean canOpen(Context context, String packageName, Intent intent, String url) {
        if (context == null || (intent == null && url == null)) {
            return false;
        }
        Intent target = intent != null ? intent : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (packageName != null) {
            target.setPackage(packageName);
        }
        return target.resolveActivity(context.getPackageManager()) != null;
    }
}
