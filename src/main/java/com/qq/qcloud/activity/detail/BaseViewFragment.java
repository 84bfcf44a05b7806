/*
 * Holds a hidden flag that subclasses can read, plus an empty refresh hook to override.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.fragment.BaseFragment;

public class BaseViewFragment extends BaseFragment {
    protected boolean hidden = false;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public void refresh() {}
    
}
