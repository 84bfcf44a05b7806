package com.qq.qcloud.viewmodel.group;

/**
 * A screen that shows a group through a GroupViewModel and is registered with setListener.
 */
public interface GroupDataListener {
}
