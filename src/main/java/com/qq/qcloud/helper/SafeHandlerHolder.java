/*
 * Lazily builds a main-looper SwitchableHandler for a given callback and lets callers pause,
 * resume or release its dispatch. One lock guards the handler, the active flag and the callback.
 * pause turns dispatch off unless keepAlive is set, and resume turns it on. release disables
 * dispatch, drops every pending message and forgets both handler and callback. The send and remove
 * helpers all go through getHandler, so each of them creates the handler on first use.
 */
package com.qq.qcloud.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qq.qcloud.VelneliaApplication;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>
 * 提供一个延迟初始化(lazy)的Handler，调用release()时移除所有该Handler未派遣执行的msg
 * </p>
 * <p>
 * Handler使用的Looper是Main Looper
 * </p>
 *
 * <pre>
 * 说明：
 * pause()后，除非setKeepAlive(true)，底层的handler不再分发消息，直到resume()
 *
 * 使用技巧：
 * 对任何handler.send* 请采用本类sendXXX 相关方法，而 handler.removeXXX 请使用removeXXX2 相关方法
 * </pre>
 */
public class SafeHandlerHolder {
    /**
     * Read only when pausing or creating the handler. Changing it does not alter a handler that
     * already exists, so it takes effect at the next pause().
     */
    public boolean keepAlive;
	public SwitchableHandler handler = null;
	public Handler.Callback callback = null;
	public boolean active = true;
	public final Lock lock = new ReentrantLock();
	public final Context context;

	public SafeHandlerHolder(Handler.Callback callback) {
        context = VelneliaApplication.getInstance();
		this.callback = callback;
	}
	
	/**
	 * The first check runs without the lock for speed. After release the field is null again, so a
	 * later call builds a new handler with a null callback that dispatches only if keepAlive is
	 * set.
	 */
	public Handler getHandler() {
		
		// 优化获得handler的速度
		/**
         * 如果handler已经构造出来
         */
		if (handler != null) {
			return handler;
		}
		
		lock.lock();
		try {
			
			// 暂停状态下由keepAlive决定是否分发消息
            if (!active) {
                // Dispatch starts enabled unless the holder is paused or released without
                // keepAlive.
                handler = new SwitchableHandler(keepAlive ? true : false, context.getMainLooper(), callback);
            } else {
                handler = new SwitchableHandler(true, context.getMainLooper(), callback);
            }

            return handler;
		} finally {
			lock.unlock();
		}
	}

    /**
     * 暂停消息的分发（keepAlive为true时仍然分发）
     */
    public void pause() {
        lock.lock();
        try {
            active = false;
            if (handler != null) {
                handler.setDispatchEnabled(keepAlive);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 恢复消息的分发
     */
    public void resume() {
        lock.lock();
        try {
            active = true;
            if (handler != null) {
                handler.setDispatchEnabled(true);
            }
        } finally {
            lock.unlock();
        }
    }

    public void release() {
        lock.lock();
		try {
            if (handler != null) {
                handler.setDispatchEnabled(false);
                // A null token removes every pending callback and message on this handler, delayed
                // ones included.
                handler.removeCallbacksAndMessages(null);
            }
            active = false;
            handler = null;
			callback = null;
		} finally {
			lock.unlock();
		}
	}

    /**
     * 移除指定what的消息
     * @param what
     */
	public void removeMessages2(int what) {
		getHandler().removeMessages(what);
	}

    public void sendEmptyMessage2(int what) {
		Handler handler = getHandler();
		handler.sendEmptyMessage(what);
	}

    public void sendMessage(int msg, int arg1, int arg2) {
		Message.obtain(getHandler(), msg, arg1, arg2).sendToTarget();
	}

    public void sendMessage(int msg, int arg1, int arg2, Object o) {
		Message.obtain(getHandler(), msg, arg1, arg2, o).sendToTarget();
	}
	
	public void sendMessageDelayed(int msg, int arg1, int arg2, Object o, long delay) {
		Handler handler = getHandler();
		handler.sendMessageDelayed(Message.obtain(handler, msg, arg1, arg2, o), delay);
	}

    public void sendMessage(int msg, Object o) {
		Message.obtain(getHandler(), msg, o).sendToTarget();
	}


    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

}
