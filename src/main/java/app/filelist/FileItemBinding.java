/*
 * Holds the views of a file row and two bindable variables, the file item and a GroupFileFragment
 * view state, as a base that a concrete binding extends. The views are final and set once in the
 * constructor, so every view must already be mapped when it runs.
 */
package app.filelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.group.ui.GroupFileFragment;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.viewmodel.group.FileModelItem;

public abstract class FileItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final ImageView typeImage;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageBox previewBox;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final View divider;

  @Bindable
  public FileModelItem fileItem;

  @Bindable
  public GroupFileFragment viewState;

  /**
   * A subclass passes views in this parameter order, which differs from the field declaration
   * order, so each argument must match its parameter by type and position. _localFieldCount goes
   * to ViewDataBinding as the number of observable slots the subclass registers.
   */
  public FileItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ImageView thumbImage, LinearLayout tagLayout, TextView sizeText,
      ImageView typeImage, LinearLayout actionLayout, TextView dateText, LinearLayout shareLayout,
      LinearLayout contentLayout, ImageBox previewBox, ImageView badgeImage, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.thumbImage = thumbImage;
    this.tagLayout = tagLayout;
    this.sizeText = sizeText;
    this.typeImage = typeImage;
    this.actionLayout = actionLayout;
    this.dateText = dateText;
    this.shareLayout = shareLayout;
    this.contentLayout = contentLayout;
    this.previewBox = previewBox;
    this.badgeImage = badgeImage;
    this.divider = divider;
  }
}
