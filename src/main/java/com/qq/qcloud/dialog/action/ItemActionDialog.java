package com.qq.qcloud.dialog.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.qq.qcloud.adapter.ListItems;

import java.util.List;

/**
 * The menu of one item: its name as the title and the actions allowed on it; a tap on an action
 * closes the menu and hands the action and the item to the listener.
 */
public class ItemActionDialog {

    /** Told the action the user picked for the item. */
    public interface OnActionClickListener {
        void onActionClick(int actionId, ListItems.CommonItem item);
    }

    private final AlertDialog dialog;

    public ItemActionDialog(Context context, final OnActionClickListener listener, final ListItems.CommonItem item,
            final List<ItemAction> actions) {
        String[] titles = new String[actions.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = context.getString(actions.get(i).titleRes);
        }
        dialog = new AlertDialog.Builder(context).setTitle(item.getName())
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        listener.onActionClick(actions.get(which).id, item);
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
