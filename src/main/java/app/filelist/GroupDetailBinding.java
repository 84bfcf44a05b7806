/*
 * Declares the view fields and the view-model slot for the group detail screen binding. The
 * concrete subclass finds the views, passes them into the constructor, and then fills and
 * refreshes them. Every view field is final and set once, so it points at the same view object for
 * the binding's whole life. mViewModel is replaced through the subclass's setViewModel, which also
 * schedules the rebind.
 */
package app.filelist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.group.ui.GroupMemberFragment;

import com.qq.qcloud.widget.ObservableNestedScrollView;
import com.qq.qcloud.widget.Switch;

/**
 * Abstract: GroupDetailBindingImpl supplies executeBindings and the change tracking, while callers
 * use this type to reach the views by field.
 */
public abstract class GroupDetailBinding extends ViewDataBinding {

    @NonNull
    public final Button exitButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView memberText;

    @NonNull
    public final LinearLayout fileLayout;

    @NonNull
    public final LinearLayout cardLayout;

    @NonNull
    public final RecyclerView memberList;
    @NonNull
    public final ObservableNestedScrollView scrollView;
    @NonNull
    public final ImageView fileArrow;
    @NonNull
    public final ImageView nameArrow;
    @NonNull
    public final ImageView cardArrow;

    @NonNull
    public final TextView deleteText;

    @NonNull
    public final Switch memberSwitch;

    @NonNull
    public final TextView kickText;

    @Bindable
    public GroupMemberFragment mViewModel;

    /**
     * Views arrive in the same order as the fields above. _localFieldCount sets how many
     * observables the binding can watch at once, and the subclass passes 4.
     */
    public GroupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button exitButton, TextView titleText, TextView nameText, TextView countText,
        TextView memberText, LinearLayout fileLayout, LinearLayout cardLayout,
        RecyclerView memberList, ObservableNestedScrollView scrollView, ImageView fileArrow,
        ImageView nameArrow, ImageView cardArrow, TextView deleteText, Switch memberSwitch,
        TextView kickText) {
        // _bindingComponent, _root and the count go to ViewDataBinding; the views below are only
        // stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.exitButton = exitButton;
        this.titleText = titleText;
        this.nameText = nameText;
        this.countText = countText;
        this.memberText = memberText;
        this.fileLayout = fileLayout;
        this.cardLayout = cardLayout;
        this.memberList = memberList;
        this.scrollView = scrollView;
        this.fileArrow = fileArrow;
        this.nameArrow = nameArrow;
        this.cardArrow = cardArrow;
        this.deleteText = deleteText;
        this.memberSwitch = memberSwitch;
        this.kickText = kickText;
    }

}
