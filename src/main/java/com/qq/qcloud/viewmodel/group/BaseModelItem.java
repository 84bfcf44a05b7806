/*
 * Base for list-row view models whose public observable fields are read by data-binding layouts.
 * Subclasses fill those fields in their refresh override, which comes from GroupListener, and
 * supply the Parcelable writing. Row taps reach an optional ItemActionListener through
 * performAction, and long presses reach onLongClickItem through a static binding adapter.
 */
package com.qq.qcloud.viewmodel.group;

import android.os.Parcelable;
import android.view.View;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.qq.qcloud.channel.model.group.GroupListener;

public abstract class BaseModelItem implements GroupListener, Parcelable {
    public ObservableField<String> name = new ObservableField<>();
    public int itemType;

    public ObservableField<String> subtitle = new ObservableField<>();
    public ObservableBoolean selectable = new ObservableBoolean();
    public ObservableBoolean selected = new ObservableBoolean();
    public ObservableBoolean checked = new ObservableBoolean();		// 选择框勾选
    public ObservableBoolean hasMembers = new ObservableBoolean();
    public ObservableField<String> countText = new ObservableField<>();
    public ObservableField<String> ownerName = new ObservableField<>();
    public ObservableBoolean loading = new ObservableBoolean();
    public ObservableBoolean labelVisible = new ObservableBoolean();
    /**
     * Null until setListener is called; while null, performAction does nothing.
     */
    public ItemActionListener listener;

    public interface ItemExtra {
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores its argument here; a subclass that needs extra data must override it.
     */
    public void setExtra(ItemExtra extra) {
    }

    public void performAction(View v) {
        if (listener != null) {
            listener.onAction(this);
        }
    }

    public void onLongClickItem(View v) {
    }

    /**
     * A layout binds android:onLongClick to an item, and the handler forwards to that item's
     * onLongClickItem. Returning true consumes the press, so Android fires no ordinary click after
     * it.
     */
    @BindingAdapter("android:onLongClick")
    public static void bindOnLongClick(View view, final BaseModelItem item) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                item.onLongClickItem(v);
                return true;
            }
        });
    }


    public interface ItemActionListener {

        void onAction(BaseModelItem item);
    }

}
