package app.action;

import android.content.Context;
import android.os.ResultReceiver;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.service.PackMap;

import java.io.File;
import java.util.ArrayList;

public class ServiceActions {
    /**
     * Each helper below builds a fresh UserJobFactory and param map per call; results return
     * through the RECEIVER key, except getNotifyUnreadNum's, whose action reads CALLBACK.
     */
    public static void queryUserInfo(WeakResultCallback receiver, boolean isCget) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", receiver);
        in.put("com.qq.qcloud.userconfig.IS_GET_SPLASH_URL", isCget);
        new UserJobFactory().dispatch("com.qq.qcloud.action.QUERY_USERINFO", in);
    }

    public static void queryIndependentPwd(WeakResultCallback receiver) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", receiver);
        new UserJobFactory().dispatch("com.qq.qcloud.action.QUERY_INDEPENDENT_PWD", in);
    }

    public static void checkIndependentPwd(WeakResultCallback receiver) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", receiver);
        new UserJobFactory().dispatch("com.qq.qcloud.action.CHECK_INDEPENDENT_PWD", in);
    }

    public static void getNickname(WeakResultCallback receiver) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", receiver);
        new UserJobFactory().dispatch("com.qq.qcloud.action.GET_NICKNAME", in);
    }

    public static void getUserImage(WeakResultCallback receiver) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", receiver);
        new UserJobFactory().dispatch("com.qq.qcloud.action.GET_USERIMAGE", in);
    }


    /**
     * Takes an Android ResultReceiver, because GetTodayFlowAction reads RECEIVER as a
     * ResultReceiver and replies with a Bundle.
     */
    public static void getTodayUploadFlow(ResultReceiver receiver) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", receiver);
        new UserJobFactory().dispatch("com.qq.qcloud.action.get_today_upload_flow", in);
    }

    public static void getWxTicket(WeakResultCallback receiver) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", receiver);
        new UserJobFactory().dispatch("com.qq.qcloud.action.WX_TICKET", in);
    }

    public static void getWxNickname(WeakResultCallback receiver) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", receiver);
        new UserJobFactory().dispatch("com.qq.qcloud.action.GET_WX_NICKNAME", in);
    }

    /**
     * Same action as getWxNickname, with the WX_GET_TOKEN flag set to true.
     */
    public static void getWxNicknameWithToken(WeakResultCallback receiver) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", receiver);
        in.put("com.qq.qcloud.extra.WX_GET_TOKEN", Boolean.TRUE);
        new UserJobFactory().dispatch("com.qq.qcloud.action.GET_WX_NICKNAME", in);
    }

    public static void getUinOpenId(WeakResultCallback receiver) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", receiver);
        new UserJobFactory().dispatch("com.qq.qcloud.action.UIN_TO_OPENID", in);
    }

    public static void queryUserPermission(WeakResultCallback receiver, int echoBusiId, boolean isGetAll) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", receiver);
        in.put("com.qq.qcloud.userconfig.PERMISSION_ACTION_ID", echoBusiId);
        in.put("com.qq.qcloud.userconfig.PERMISSION_IS_GET_ALL", isGetAll);
        new UserJobFactory().dispatch("com.qq.qcloud.action.QUERY_USER_PERMISSION", in);
    }

    /**
     * Dispatches with null params; only valid because CheckLanvaLioVersionAction ignores them.
     */
    public static void checkLanvaLioVersion() {
        new UserJobFactory().dispatch("com.qq.qcloud.action.check_hot_patch_version", null);
    }

    public static void getNotifyUnreadNum(WeakResultCallback receiver){
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.CALLBACK", receiver);
        new UserJobFactory().dispatch("com.qq.qcloud.action.GET_NOTIFY_UNREAD_NUM",in);
    }

    /**
     * The disk user info request (QUERY_USERINFO) without the splash url.
     */
    public static void requestUserInfo(WeakResultCallback receiver) {
        queryUserInfo(receiver, false);
    }

    /**
     * The VIP info comes with the disk user config (get_vip), which saves the VIP level and its
     * icon url; the receiver gets the flow counts in a Bundle.
     */
    public static void requestVipInfo(ResultReceiver receiver) {
        getTodayUploadFlow(receiver);
    }

    /**
     * Asks for every lab project of the library; the reply updates the stored project states.
     */
    public static void requestLibInfo(ResultDispatcher callback) {
        FileSystemServiceHelper.getLibProjectInfo(true, new ArrayList<Integer>(), 0, callback);
    }

    /**
     * Deletes the files under the app's cache dir, and with allCaches also under its external cache
     * dir; the callback gets 0 when every file went, 1 otherwise.
     */
    public static void clearCache(ResultDispatcher callback, boolean allCaches) {
        Context context = VelneliaApplication.getInstance();
        boolean done = deleteChildren(context.getCacheDir());
        if (allCaches) {
            done &= deleteChildren(context.getExternalCacheDir());
        }
        if (callback != null) {
            callback.callback(done ? 0 : 1, new PackMap());
        }
    }

    private static boolean deleteChildren(File dir) {
        if (dir == null) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return true;
        }
        boolean done = true;
        for (File child : children) {
            if (child.isDirectory()) {
                done &= deleteChildren(child);
            }
            done &= child.delete();
        }
        return done;
    }
}
