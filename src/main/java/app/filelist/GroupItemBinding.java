/*
 * Holds the group row's views and the two bindable variables, the group item and the list
 * fragment, that GroupInfoBinding sets and reads. The views are final and set once in the
 * constructor.
 */
package app.filelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.group.ui.GroupListFragment;
import com.qq.qcloud.viewmodel.group.GroupModelItem;
import com.qq.qcloud.widget.NineGridSquareImageView;

public abstract class GroupItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final NineGridSquareImageView imageGrid;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView countText;

  @Bindable
  public GroupModelItem groupItem;

  @Bindable
  public GroupListFragment viewState;

  /**
   * Parameters come in the order container, nameText, imageGrid, countText, iconImage,
   * footerLayout, unlike the field order, and GroupInfoBinding passes its mapped views in exactly
   * that order. _localFieldCount goes to ViewDataBinding as the number of observable slots.
   */
  public GroupItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextView nameText, NineGridSquareImageView imageGrid,
      TextView countText, ImageView iconImage, LinearLayout footerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.nameText = nameText;
    this.imageGrid = imageGrid;
    this.countText = countText;
    this.iconImage = iconImage;
    this.footerLayout = footerLayout;
  }
}
