package com.qq.qcloud.activity.picker;

import java.util.List;

/**
 * A picker screen that hands out what the user chose: the selected paths, the kind of picker
 * (2 photos, 4 videos) and a hook to keep the selection for the next time.
 */
public interface PickerSelectionProvider {

    /** Keeps the current selection so that the picker can show it again. */
    void saveSelection();

    /** @return the local paths of the selected items */
    List<String> getSelectedPaths();

    /** @return the kind of picker: 2 for photos, 4 for videos */
    int getPickerType();
}
