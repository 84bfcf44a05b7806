/*
 * Shows a title and a tappable list of strings in an AlertDialog; the dialog itself handles the
 * list's item clicks.
 */
package com.qq.qcloud.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/** A dialog that offers a list of choices; a tap on one closes it and tells the listener which. */
public class ListMenuDialog extends AlertDialog implements AdapterView.OnItemClickListener {
    private final DialogInterface.OnClickListener listener;

    public ListMenuDialog(Context context, String title, List<String> items, DialogInterface.OnClickListener listener) {
        super(context);
        this.listener = listener;
        setTitle(title);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(this);
        setView(listView);
        // A tap outside closes the dialog without telling the listener, since only onItemClick
        // calls it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closed first, then the listener gets this dialog and the tapped item's position as
        // which, so index 0 is the first string; a null listener only closes.
        dismiss();
        if (listener != null) {
            listener.onClick(this, position);
        }
    }
}
