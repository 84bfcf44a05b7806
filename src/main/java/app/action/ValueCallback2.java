/*
 * Holds a value strongly and passes it to the three-argument onReceiveResult with the first result
 * only. The value is then cleared, so any later results are dropped.
 */
package app.action;

import android.os.Handler;

import com.qq.qcloud.service.PackMap;

public class ValueCallback2<T> extends ResultDispatcher {
    public T value;

    public ValueCallback2(T t) {
        super(null);
        value = t;
    }

    public ValueCallback2(T t, Handler handler) {
        super(handler);
        value = t;
    }

    @Override
    public void onReceiveResult(int resultCode, PackMap resultData) {
        // A null initial value means no result is ever delivered.
        if (value != null) {
            onReceiveResult(value, resultCode, resultData);
            value = null;
        }
    }

    // 子类需重写此方法
    public void onReceiveResult(T t, int resultCode, PackMap resultData) {
        throw new NullPointerException();
    }
}
