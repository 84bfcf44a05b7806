/*
 * Sends a push registration id to DiskApi after clearing the id stored in preferences.
 */
package notify;

import android.content.Context;

import com.qq.qcloud.utils.PreferenceUtil;

import app.channel.DiskApi;

public class NotifyHelper {
    public static void reportEvent(Context context,String task,String regId){
        PreferenceUtil.setXiaomiRegId("");
        new DiskApi().registerXiaoMiPush(2,regId,null,null);
    }

    public static void reportStub(Context context,String task,boolean enableBoot){

    }
}
