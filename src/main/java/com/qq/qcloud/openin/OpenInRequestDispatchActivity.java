/*
 * Routes an incoming open-in request to the right screen and then closes itself without showing
 * anything. onCreate may lock portrait orientation, then dispatchOpenIn reads the request from
 * slot 1 of the event tracker and branches on its type. A local sized item (type 2) and most file
 * lists (type 3) go to HandleOpenInActivity, a list parsed as source type 2 whose first item is a
 * video goes to OpenInActivity, and a link share (type 4) goes to the rich-text note view. Each
 * launcher writes the target's input to slot 11, or slot 10 for links, before starting it.
 */
package com.qq.qcloud.openin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.DebugUtils;

import app.openin.OpenInHelper;
import app.provider.UserActivityTracker;
import noteopen.NoteViewLauncher;

public class OpenInRequestDispatchActivity extends BaseFragmentActivity {
    public final void dispatchOpenIn() {
        OpenInUtils.StringListInfo stringListInfo;
        Object data = VelneliaApplication.getInstance().getEventTracker().get(1);
        // When slot 1 is empty or the type is 1 or unknown, nothing is launched, but onCreate
        // still finishes this activity.
        if (data != null) {
            OpenInUtils.OpenInResult info = (OpenInUtils.OpenInResult) data;
            switch (info.getType()) {
                case 2:
                    OpenInUtils.SizedItemInfo localItemInfo = (OpenInUtils.SizedItemInfo) info;
                    startHandleOpenInLocal(localItemInfo);
                    return;
                case 3:
                    stringListInfo = (OpenInUtils.StringListInfo) info;
                    dispatchFileShare(stringListInfo);
                    return;
                case 4:
                    handleLinkShare((OpenInUtils.ShareLinkInfo) info);
                    return;
                default:
                    return;
            }
        }
    }

    public final void dispatchFileShare(OpenInUtils.StringListInfo stringListInfo) {
        // Source types 1 and 3 go straight to HandleOpenInActivity; any value other than 1, 2 or 3
        // is ignored.
        switch (OpenInHelper.parseSrcType(stringListInfo.getItems())) {
            case 1:
            case 3:
                startHandleOpenIn(stringListInfo);
                return;
            case 2:
                // Videos open in OpenInActivity, other files go to HandleOpenInActivity
                String suffix = FileUtils2.getFileExtension(stringListInfo.getItems().get(0));
                if (!FileIconHelper.getInstance().isVideo(suffix)) {
                    startHandleOpenIn(stringListInfo);
                    return;
                } else {
                    startOpenInActivity(stringListInfo);
                    return;
                }
            default:
                return;
        }
    }

    public final void startHandleOpenIn(OpenInUtils.StringListInfo stringListInfo) {
        VelneliaApplication.getInstance().getEventTracker().put(11, stringListInfo);
        startActivity(new Intent(this, HandleOpenInActivity.class));
    }

    public final void startOpenInActivity(OpenInUtils.StringListInfo stringListInfo) {
        VelneliaApplication.getInstance().getEventTracker().put(11, stringListInfo);
        startActivity(new Intent(this, OpenInActivity.class));
    }

    public final void startHandleOpenInLocal(OpenInUtils.SizedItemInfo localItemInfo) {
        VelneliaApplication.getInstance().getEventTracker().put(11, localItemInfo);
        startActivity(new Intent(this, HandleOpenInActivity.class));
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.track();
        super.onUserInteraction();
    }

    public final void handleLinkShare(OpenInUtils.ShareLinkInfo shareLinkInfo) {
        // The first link is preferred; the second is used only when the first is null or empty.
        String url = shareLinkInfo.getFirst();
        if (TextUtils.isEmpty(url)) {
            url = shareLinkInfo.getSecond();
        }
        VelneliaApplication.getInstance().getEventTracker().put(10, url);
        NoteViewLauncher.openRichText(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested unless the platform reports exactly API 26 while DebugUtils
        // reports 28 or higher.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || DebugUtils.getSdkInt() < Build.VERSION_CODES.P) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setActivityWithoutLock();
        dispatchOpenIn();
        // Finishing right after dispatch means this routing screen never stays open behind the
        // screen it launched.
        finish();
    }
}
