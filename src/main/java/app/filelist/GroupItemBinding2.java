/*
 * Declares the one name TextView and the @Bindable item for a group list row; GroupItemBindingImpl
 * writes the item's name into nameText.
 */
package app.filelist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.qq.qcloud.viewmodel.group.GroupModelItem;

public abstract class GroupItemBinding2 extends ViewDataBinding {

    @NonNull
    public final TextView nameText;

    /**
     * Replaced through setItem in the subclass, which also schedules the rebind.
     */
    @Bindable
    public GroupModelItem mItem;

    public GroupItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
        TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
    }

}
