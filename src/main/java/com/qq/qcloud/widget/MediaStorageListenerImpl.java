package com.qq.qcloud.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.qq.qcloud.option.NetworkOption;

/**
 * Builds the dialog in which the user picks one choice of a network setting.
 */
public class MediaStorageListenerImpl {

    /** The setting the dialog shows. */
    public static final class OptionList {
        private NetworkOption option;

        public void setOption(NetworkOption option) {
            this.option = option;
        }

        public NetworkOption getOption() {
            return option;
        }
    }

    private final Activity activity;
    private final OptionList optionList = new OptionList();

    public MediaStorageListenerImpl(Activity activity) {
        this.activity = activity;
    }

    public OptionList getOptionList() {
        return optionList;
    }

    /** The dialog of the setting's choices, the kept one checked; a tap goes to the listener. */
    public Dialog create(DialogInterface.OnClickListener listener) {
        NetworkOption option = optionList.getOption();
        NetworkOption.Choice[] choices = option.getChoices();
        String[] labels = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            labels[i] = choices[i].getLabel();
        }
        return new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, option.getSelectedIndex(), listener)
                .create();
    }
}
