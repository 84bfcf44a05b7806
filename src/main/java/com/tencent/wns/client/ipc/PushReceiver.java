package com.tencent.wns.client.ipc;

import android.content.BroadcastReceiver;

import com.tencent.base.Global;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

public abstract class PushReceiver extends BroadcastReceiver {
    /**
     * Built once at class load from the package name, so each app gets its own push action string.
     */
    public static String pushAction = String.format("wns.push.to.%s", Global.getPackageName());

    /**
     * The class reference is printed only when PatchDumb.Dumb is true.
     */
    public PushReceiver() {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }
}
