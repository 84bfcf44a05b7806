/*
 * Declares the title TextView and the @Bindable item for a group title row; GroupTitleBindingImpl
 * writes the item's name into titleText.
 */
package app.filelist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.qq.qcloud.viewmodel.group.GroupModelItem;

public abstract class GroupTitleBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;

    /**
     * Replaced through setItem in the subclass, which also schedules the rebind.
     */
    @Bindable
    public GroupModelItem mItem;

    public GroupTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
    }

}
