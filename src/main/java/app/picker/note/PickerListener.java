/*
 * Back and key handling, selected ids and selection reset for a picker page.
 */
package app.picker.note;

import android.view.KeyEvent;

import java.util.List;

public interface PickerListener {
    boolean handleBack2();

    List<Long> getSelectedIds();

    boolean onKeyUp(int i, KeyEvent keyEvent);

    void refreshItems();
}
