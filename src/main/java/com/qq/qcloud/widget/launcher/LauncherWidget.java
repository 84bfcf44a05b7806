/*
 * Home-screen widget provider that logs each broadcast and update, then forwards both to the
 * shared WidgetManager instance; it keeps no state of its own.
 */
package com.qq.qcloud.widget.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import widget2.WidgetManager;

import com.qq.qcloud.utils.LogUtils;

import app.provider.ServiceLogHelper;

public class LauncherWidget extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceLogHelper.logReceive(this, context, intent);
        LogUtils.logInfo("LauncherWidget", "[WIDGET] Launcher widget onReceive.");
        super.onReceive(context, intent);
        // Forwarded after the base class has dispatched the intent to onUpdate and the other
        // callbacks, so on an update broadcast WidgetManager gets the per-id onUpdate calls first
        // and then this onReceive.
        WidgetManager.getInstance().onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogUtils.logInfo("LauncherWidget", "[WIDGET] Launcher widget onUpdate.");
        // Each id in the batch is forwarded on its own; an empty array forwards nothing.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int widgetId = appWidgetIds[i];
            WidgetManager.getInstance().onUpdate(context, appWidgetManager, widgetId);
        }
    }
}
