package com.qq.qcloud.picker.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An action bar with cancel and confirm buttons.
 */
public class ActionConfirm extends PickerAction {

    public static ActionConfirm newInstance(Bundle args) {
        ActionConfirm fragment = new ActionConfirm();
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
        }), newButton(com.qq.qcloud.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        }));
    }
}
