package com.qq.qcloud.frw.content;

import com.qq.qcloud.fragment.BatchOperationFragment;

/**
 * Moves the selected files into the dir picked for them (DiskComponent.getPickedDirId), by the
 * batch operation fragment's move.
 */
class MoveFilesTask implements Runnable {
    /** BatchOperationFragment's move operation. */
    private static final int OP_MOVE = 3;

    private final DiskComponent component;

    MoveFilesTask(DiskComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        if (component.getActivity() == null || !component.isAdded()) {
            return;
        }
        BatchOperationFragment fragment = component.createBatchFragment();
        fragment.setOperationId(OP_MOVE);
        fragment.show(component.getChildFragmentManager(), "batch move");
    }
}
