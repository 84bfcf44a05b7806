package com.qq.qcloud.widget.dragSelectView;

import static org.junit.Assert.assertEquals;

import com.qq.qcloud.widget.dragSelectView.DragSelectListView.GridPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

/** A drag that grows and then shrinks back keeps the cell under the finger selected. */
@RunWith(RobolectricTestRunner.class)
public class DragSelectListViewTest {

    @Test
    public void shrinkingADragKeepsTheCellUnderTheFingerSelected() {
        DragSelectListView list = new DragSelectListView(RuntimeEnvironment.getApplication());
        list.setColumnMun(4);
        Set<Integer> selected = new TreeSet<>();
        list.setDragMoreSelectListener(new DragSelectListView.DragMoreSelectListener() {
            @Override
            public boolean onSelectionStart(GridPosition position, int headerviewCount) {
                return false;
            }

            @Override
            public void onRangeSelected(GridPosition start, GridPosition end, boolean select, int headerviewCount) {
                for (int i = start.toIndex(); i <= end.toIndex(); i++) {
                    if (select) {
                        selected.add(i);
                    } else {
                        selected.remove(i);
                    }
                }
            }
        });

        // Dragging down from the first cell to row 1, then back up to row 0 column 3.
        list.setStartSelectPosition(new GridPosition(0, 1));
        list.endPosition = new GridPosition(1, 2);
        list.updateSelectionRange();
        list.endPosition = new GridPosition(0, 3);
        list.updateSelectionRange();
        assertEquals(Set.of(1, 2, 3), selected);

        // Dragging up from row 1 column 2 to the first cell, then back down to row 0 column 3.
        selected.clear();
        list.resetSelection();
        list.setStartSelectPosition(new GridPosition(1, 2));
        list.endPosition = new GridPosition(0, 1);
        list.updateSelectionRange();
        list.endPosition = new GridPosition(0, 3);
        list.updateSelectionRange();
        assertEquals(Set.of(3, 4, 5, 6), selected);
    }
}
