/*
 * Gives callers direct, typed references to the views of the group detail header row, so they
 * reach them without looking them up by id, and carries the modelItem that the layout's bindings
 * read. The view fields are final and set once in the constructor; only modelItem can change
 * afterwards.
 */
package app.filelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.viewmodel.group.FileModelItem;

/**
 * Abstract base for the file-group header row (layout_binding_group_detail_header); the subclass
 * supplies the mapped views, in this constructor's order, and binds modelItem.
 */
public abstract class FileGroupItemBaseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout centerLayout;

  @NonNull
  public final ImageView fileTabImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView memberNameText;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView backText;

  @NonNull
  public final ImageBox userIcon;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final LinearLayout memberInfoLayout;

  @NonNull
  public final TextView memberInfoText;

  @NonNull
  public final RelativeLayout memberLayout;

  @NonNull
  public final TextView subtitleText;

  /**
   * Assigning this field directly runs no code, so that alone neither notifies observers nor
   * refreshes the bound views.
   */
  @Bindable
  public FileModelItem modelItem;

  /**
   * Arguments are stored by position into the matching fields; several share the type TextView or
   * RelativeLayout, so swapping two of them would still compile yet hand callers the wrong view.
   */
  public FileGroupItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout centerLayout, ImageView fileTabImage, TextView titleText, TextView labelText,
      TextView memberNameText, ProgressBar loadingProgress, TextView backText, ImageBox userIcon,
      RelativeLayout headerLayout, LinearLayout memberInfoLayout, TextView memberInfoText,
      RelativeLayout memberLayout, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centerLayout = centerLayout;
    this.fileTabImage = fileTabImage;
    this.titleText = titleText;
    this.labelText = labelText;
    this.memberNameText = memberNameText;
    this.loadingProgress = loadingProgress;
    this.backText = backText;
    this.userIcon = userIcon;
    this.headerLayout = headerLayout;
    this.memberInfoLayout = memberInfoLayout;
    this.memberInfoText = memberInfoText;
    this.memberLayout = memberLayout;
    this.subtitleText = subtitleText;
  }
}
