/*
 * Holds the fixed set of six icons the transfer animation can show. The static list is filled
 * once, when the class loads, and FileItemView reads each entry to place and play its icon. Three
 * entries go on the top layer and three on the bottom.
 */
package com.qq.qcloud.wt.ui;

import com.qq.qcloud.R;

import java.util.ArrayList;
import java.util.List;

/** 传输动画中飘过的文件图标：图标、在层中的位置（宽高的比例）、所在层（上层或下层） */
class FileItemParams {
    static final List<FileItemParams> list = new ArrayList<FileItemParams>();

    static {
        list.add(new FileItemParams(R.drawable.appicon_word, 0.15f, 0.2f, true));
        list.add(new FileItemParams(R.drawable.big_ico_image, 0.7f, 0.3f, true));
        list.add(new FileItemParams(R.drawable.ic_lable_music, 0.4f, 0.6f, true));
        list.add(new FileItemParams(R.drawable.appicon_excel, 0.2f, 0.5f, false));
        list.add(new FileItemParams(R.drawable.big_grid_ico_mp4, 0.75f, 0.15f, false));
        list.add(new FileItemParams(R.drawable.appicon_ppt, 0.5f, 0.75f, false));
    }

    final int iconRes;
    /**
     * On a layer 400 px wide, an xRatio of 0.7 places the icon 280 px from the left, as
     * FileItemView.play computes.
     */
    final float xRatio;
    final float yRatio;
    final boolean onTop;

    FileItemParams(int iconRes, float xRatio, float yRatio, boolean onTop) {
        this.iconRes = iconRes;
        this.xRatio = xRatio;
        this.yRatio = yRatio;
        this.onTop = onTop;
    }
}
