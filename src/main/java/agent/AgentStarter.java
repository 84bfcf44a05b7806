package agent;

import com.tencent.ams.mosaic.jsengine.annotation.JSAgent;

/**
 * 可供JS调用的启动接口
 */
@JSAgent
public interface AgentStarter {

    /**
     * 启动
     *
     * @return 是否启动成功
     */
    boolean start();
}
