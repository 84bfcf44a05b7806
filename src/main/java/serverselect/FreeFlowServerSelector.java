/*
 * Contract for free-flow server choosers: getServers supplies the first candidates, getNext
 * supplies more after a failure, and save and isEnabled are extra hooks.
 */
package serverselect;

import com.tencent.wns.session.ServerProfile;

public abstract class FreeFlowServerSelector {
    /**
     * 如果连接失败的话，获取备用的服务器
     */
    public abstract ServerProfile[] getNext(ServerProfile serverProfile, int failReason);

    /**
     * 选择服务器
     */
    public abstract ServerProfile[] getServers(boolean flag, boolean dontMatchAccessPoint);

    public abstract boolean save(ServerProfile serverProfile);

    public abstract boolean isEnabled();
}
