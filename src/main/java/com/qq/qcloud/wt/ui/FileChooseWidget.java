/*
 * Inflates its layout into itself and keeps the four choose buttons and the device-name text found
 * in it. One click listener is shared by all four buttons through setChooseClickListener. The
 * getters hand out those same button views, so that listener can tell which one was clicked by
 * comparing them with the view it receives.
 */
package com.qq.qcloud.wt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;

/** 控件 选择文件：展示当前设备名，PC选择文件、图片、历史、视频 */
public class FileChooseWidget extends LinearLayout {
    private View chooseFileButton;

    private View imgButton;// 图片按钮

    private View historyButton;// 历史按钮

    private View videoButton;// 视频按钮

    private TextView deviceNameText;// 设备名称

    public FileChooseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflating with this widget as root attaches the layout's views to it, so the
        // findViewById calls below search the freshly inflated children.
        layoutInflater.inflate(R.layout.wt_choose_file_widget, this);
        chooseFileButton = findViewById(R.id.btn_chooseFile);// PC选择按钮
        imgButton = findViewById(R.id.wtSessionChooseImgBtn);// 图片按钮
        historyButton = findViewById(R.id.wtSessionChooseHistoryBtn);// 历史按钮
        videoButton = findViewById(R.id.wtSessionChooseVideoBtn);// 视频按钮
        deviceNameText = (TextView) findViewById(R.id.device_name);// 设备名称
    }

    /** 设置当前设备名称 */
    public final void setDeviceName(final String deviceName) {
        deviceNameText.setText(deviceName);
    }

    /** 设置 点击事件监听器 */
    public final void setChooseClickListener(final OnClickListener l) {
        // The same listener goes on every button, so passing null clears click handling on all
        // four at once.
        chooseFileButton.setOnClickListener(l);
        imgButton.setOnClickListener(l);
        historyButton.setOnClickListener(l);
        videoButton.setOnClickListener(l);
    }

    public final View getChooseFileButton() {
        return chooseFileButton;
    }

    public final View getImgButton() {
        return imgButton;
    }

    public final View getHistoryButton() {
        return historyButton;
    }

    public final View getVideoButton() {
        return videoButton;
    }
}
