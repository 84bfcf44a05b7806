package com.qq.qcloud.search.view;

import android.widget.TextView;

import com.qq.qcloud.image.ImageBox;

/**
 * The views of one file cell of LocalFeedView.
 */
class LocalItemHolder {

    TextView nameText;

    ImageBox image;

    TextView timeText;

    TextView durationText;
}
