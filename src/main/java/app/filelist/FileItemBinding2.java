/*
 * Declares the abstract base for a data-bound file row: it stores seven non-null view references,
 * each assigned once in the constructor, and two bindable variables, a FileDisplayData and a
 * GroupMemberFragment, which a subclass sets and renders.
 */
package app.filelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.qq.qcloud.image.ImageBox;
import app.model.FileDisplayData;
import app.group.ui.GroupMemberFragment;

public abstract class FileItemBinding2 extends ViewDataBinding {
    // views
    @NonNull
    public final LinearLayout mLayoutHeader;
    @NonNull
    public final ImageView mImageIcon;
    @NonNull
    public final LinearLayout mLayoutBackground;
    @NonNull
    public final LinearLayout mLayoutOuter;
    @NonNull
    public final TextView mTextInfo;
    @NonNull
    public final ImageBox mImageThumb;
    @NonNull
    public final TextView mTextTitle;
    // variables
    @Bindable
    public FileDisplayData mFileData;
    @Bindable
    public GroupMemberFragment mViewModel;

    /**
     * Receives views the subclass has already looked up and stores each in its final field.
     * localFieldCount goes straight to ViewDataBinding and must equal the number of observable
     * registration slots the subclass uses.
     */
    public FileItemBinding2(Object bindingComponent, View root, int localFieldCount, LinearLayout layoutHeader, TextView textTitle, ImageView imageIcon, LinearLayout layoutBackground, LinearLayout layoutOuter, TextView textInfo, ImageBox imageThumb) {
        super(bindingComponent, root, localFieldCount);
        this.mLayoutHeader = layoutHeader;
        this.mTextTitle = textTitle;
        this.mImageIcon = imageIcon;
        this.mLayoutBackground = layoutBackground;
        this.mLayoutOuter = layoutOuter;
        this.mTextInfo = textInfo;
        this.mImageThumb = imageThumb;
    }

}
