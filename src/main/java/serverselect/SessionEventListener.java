/*
 * Callbacks for session events: a new or master session, state changes, ping failure, and the
 * results of B2 login, session open, heartbeat, push registration and errors. Every method except
 * onMasterSessionUpdate returns a boolean.
 */
package serverselect;

import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.protocol.Packet;

public interface SessionEventListener {

	/**
	 * 创建新的连接事件（当前连接无效须重新创建连接）
	 */
	boolean onNewSession();

	/**
	 * 主连接事件
	 */
	void onMasterSessionUpdate();

	/**
	 * 连接状态变化事件
	 */
	boolean onSessionStateChanged(int oldState, int newState);

	/**
	 * 主连接ping结果
	 */
	boolean onPingFailed(int reason);

	/**
	 * 创建B2登录票据结果
	 */
	boolean onB2LoginResult(long seq, int resultCode, B2Ticket bt);

	/**
	 * 创建主连接请求返回事件
	 */
	boolean onOpenSessionResult(long seq, int resultCode);

	/**
	 * 心跳信息(push)返回事件
	 */
	boolean onHeartBeatResult(long seq, int resultCode, byte[] data, byte tpmId, Packet packet);

	/**
	 * 业务注册信息返回事件
	 */
	boolean onPushRegister(long seq, int resultCode, byte[] data, Packet packet);

	/**
	 * 连接返回错误事件
	 */
	boolean onError(int seq, String cmd, Object ex);
}
