/*
 * Directory-picker fragment base that adds a hook for subclasses to display how many items are
 * selected.
 */
package picker.share;

import app.upload.BaseDirPickerFragment;

public abstract class BaseSelectFragment extends BaseDirPickerFragment {

	public abstract void updateSelectCount(int selectedCount);

}
