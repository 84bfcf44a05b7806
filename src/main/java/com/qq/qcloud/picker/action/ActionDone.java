package com.qq.qcloud.picker.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An action bar with a done button, which hands the picked media back.
 */
public class ActionDone extends PickerAction {

    public static ActionDone newInstance(Bundle args) {
        ActionDone fragment = new ActionDone();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return newBar(newButton(com.qq.qcloud.R.string.ps_picker_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        }));
    }
}
