package com.qq.qcloud.picker.title;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A title bar of text only.
 */
public class TitleText extends PickerTitle {

    public static TitleText newInstance(Bundle args) {
        TitleText fragment = new TitleText();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(getTitle());
        return text;
    }
}
