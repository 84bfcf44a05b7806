package com.qq.qcloud.picker.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An action bar with a cancel button only.
 */
public class ActionCancel extends PickerAction {

    public static ActionCancel newInstance(Bundle args) {
        ActionCancel fragment = new ActionCancel();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return newBar(newButton(com.qq.qcloud.R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        }));
    }
}
