/*
 * Contract for dispatched handlers: execute consumes a PackMap and may throw ProtoException.
 */
package app.action;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

public interface Action {
    void execute(PackMap input) throws ProtoException;
}
