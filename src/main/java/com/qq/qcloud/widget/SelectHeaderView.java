package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs shown above a list (for example the file types of the local file picker).
 * A tap tells the listener which item was picked; selectItem marks one item as the chosen one.
 */
public class SelectHeaderView extends LinearLayout {

    /** One tab: its id and its text. */
    public static class SelectItem {
        public int id;
        public String text;
    }

    public interface OnItemSelectedListener {
        void onHeaderItemSelected(SelectItem item);
    }

    private final List<SelectItem> items = new ArrayList<SelectItem>();
    private final List<TextView> itemViews = new ArrayList<TextView>();
    private OnItemSelectedListener listener;

    public SelectHeaderView(Context context) {
        this(context, null);
    }

    public SelectHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the tabs, one text view per item, laid out with equal widths. */
    public void setItems(List<SelectItem> newItems) {
        removeAllViews();
        items.clear();
        itemViews.clear();
        if (newItems == null) {
            return;
        }
        items.addAll(newItems);
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        for (final SelectItem item : items) {
            TextView textView = new TextView(getContext());
            textView.setText(item.text);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, padding, 0, padding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHeaderItemSelected(item);
                    }
                }
            });
            addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            itemViews.add(textView);
        }
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Marks the item with this id as selected and all others as not. */
    public void selectItem(int id) {
        for (int i = 0; i < items.size(); i++) {
            itemViews.get(i).setSelected(items.get(i).id == id);
        }
    }
}
