package com.qq.qcloud.frw.base;

import java.util.List;

/**
 * A content area that can be edited: it names the actions of the operation bar shown while
 * editing and carries them out.
 */
public interface EditableHost {

    /** The bar's actions, in bar order; null means none. */
    List<ToolbarAction> getToolbarActions();

    /** An action of the bar was tapped. */
    void onMenuAction(int action);
}
