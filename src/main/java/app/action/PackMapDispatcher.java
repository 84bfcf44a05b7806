/*
 * Maps an action name to an Action and runs it with its PackMap on a shared pool configured with
 * four core threads and four maximum threads. Subclasses supply createHandler. dispatch wraps the
 * Action in a JobRunnable and submits it, so the job itself runs later on a pool thread.
 */
package app.action;

import com.qq.qcloud.service.PackMap;
import pool.ThreadPoolBuilder;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//抽象分发类 处理具体的任务操作类，从线程池配置中获取到，具体的实现在继承此类的为之中完成
public abstract class PackMapDispatcher {
    /**
     * Shared by every subclass. It is created on the first getExecutor call, with a two-minute
     * keep-alive for idle threads.
     */
    public static volatile ThreadPoolExecutor executor;

    //构造函数
    public PackMapDispatcher() {
    }

    //构造任务，并执行
    public final synchronized void dispatch(String key, PackMap extra) {
        // dispatch is synchronized per instance, so building and submitting a task happen under
        // that object's lock. Running the job does not hold the lock.
        JobRunnable runnable = createTask(key, extra);
        if (runnable != null) {
            getExecutor().execute(runnable);
        }
    }

    //获取线程池执行子类，并配置参数生成
    public final ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolBuilder()
                    .setCorePoolSize(4)
                    .setMaxPoolSize(4)
                    .setKeepAliveTime(2, TimeUnit.MINUTES)
                    .setThreadName("qcloud.service.BaseService", true)
                    .build();
        }
        return executor;
    }

    //生成多线程程序
    public final JobRunnable createTask(String key, PackMap extra) {
        Action task = createHandler(key);
        // A null Action means the key is unsupported, so no job is created.
        if (task == null) {
            return null;
        } else {
            return new JobRunnable(task, extra);
        }
    }

    public abstract Action createHandler(String action);

}
