/*
 * Back action for the album list screen: restores the gallery title, has the stored image fragment
 * refresh its selection, then shows that fragment again as content.
 */
package app.picker;

import picker.title.PickerTitleNormalFragment;

public class AlbumRefreshCallback implements PickerTitleNormalFragment.BackAction {
    public final PickerShareCallback shareCallback;

    public AlbumRefreshCallback(PickerShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public void onBack() {
        shareCallback.titleFragment.showGalleryTitle();
        shareCallback.contentFragment.notifySelectionChanged();
        shareCallback.activity.replaceContentFragment(shareCallback.contentFragment);
    }
}
