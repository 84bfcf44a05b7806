/*
 * Back action used while an album's images are showing: it puts the album list fragment back as
 * content, sets the gallery title and arms the next back press with an AlbumRefreshCallback.
 */
package app.picker;

import com.qq.qcloud.R;
import com.qq.qcloud.picker.PickerActivityForShare;
import app.picker.local.LocalImageFragment;
import picker.title.PickerTitleNormalFragment;

public class PickerShareCallback implements PickerTitleNormalFragment.BackAction {
    public final PickerAlbumFragment fragment;
    public final PickerActivityForShare activity;
    public final PickerTitleNormalFragment titleFragment;
    public final LocalImageFragment contentFragment;

    public PickerShareCallback(PickerAlbumFragment f, PickerActivityForShare a, PickerTitleNormalFragment t, LocalImageFragment c) {
        fragment = f;
        activity = a;
        titleFragment = t;
        contentFragment = c;
    }

    @Override
    public void onBack() {
        activity.replaceContentFragment(fragment);
        titleFragment.setTitleText(fragment.getString(R.string.gallery_title));
        // The new callback wraps this one, so the next back reaches the same activity, title and
        // local image fragment.
        titleFragment.showBackButton(new AlbumRefreshCallback(this));
    }
}
