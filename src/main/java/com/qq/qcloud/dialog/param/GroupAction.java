/*
 * Names the group actions from INVALID to ACTION_VIEW_TORRENT_OPEN; each constant's constructor
 * prints AntiLazyLoad only when PatchDumb.Dumb is set.
 */
package com.qq.qcloud.dialog.param;

import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

public enum GroupAction {
    INVALID,
    UNLOAD,
    SAVE,
    INFO,
    DELETE,
    RENAME,
    CONTENT,
    ACTION_VIEW_TORRENT_OPEN;

    GroupAction() {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }
}
