package com.qq.qcloud.disk.adapter;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Method;

/** A tap on a row's menu button goes to the screen's onOperate(View), as the button's onClick would. */
class OperateClickListener implements View.OnClickListener {
    private final Context context;

    OperateClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        try {
            Method method = context.getClass().getMethod("onOperate", View.class);
            method.invoke(context, v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the screen has no onOperate(View)", e);
        }
    }
}
