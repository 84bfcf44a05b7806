package com.qq.qcloud.picker.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.picker.PickerActivity;
import com.qq.qcloud.picker.content.PickerContent;

import java.util.ArrayList;

/**
 * The action bar of the picker. Confirming hands the picked media's ids back to the caller as
 * "SELECTED_MEDIA"; cancelling closes the picker with nothing picked.
 */
public abstract class PickerAction extends Fragment {

    protected View newBar(Button... buttons) {
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        for (Button button : buttons) {
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return bar;
    }

    protected Button newButton(int textRes, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(textRes);
        button.setOnClickListener(listener);
        return button;
    }

    protected void confirm() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        PickerContent content = ((PickerActivity) activity).getContentFragment();
        ArrayList<String> selected = content != null ? content.getSelectedIds() : new ArrayList<String>();
        Intent data = new Intent();
        data.putStringArrayListExtra("SELECTED_MEDIA", selected);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    protected void cancel() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
