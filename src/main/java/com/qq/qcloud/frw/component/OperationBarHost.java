package com.qq.qcloud.frw.component;

/**
 * An activity whose layout holds R.id.fw_operation_bar, the container an OperationBarFragment
 * shows and hides.
 */
public interface OperationBarHost {
}
