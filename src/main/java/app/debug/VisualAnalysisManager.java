/*
 * Drives visual click tracking through a singleton that follows the resumed activity and maps
 * touches to views. For each touched view it either reports the configured event id or, in
 * configuration mode, records a new id for the view. init registers a lifecycle forwarder, whose
 * onActivityResumed keeps a weak reference to the current activity, and asks the helper to fetch
 * the config. Touch handlers locate the view under the event. handleViewClick goes through
 * reportClick, which looks the view up in eventIdMap under the key "activity class name-view tag".
 * configureView opens a dialog whose saved result goes to pushConfigEvent. Recorded ids accumulate
 * in reportedEvents and are uploaded by setEnabled(false).
 */
package app.debug;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.widget.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import oom.LifecycleDispatcher;
import singleton.SingletonFactory;

// 可视化埋点管理类
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VisualAnalysisManager extends View.AccessibilityDelegate implements LifecycleDispatcher.ActivityListener {

    /**
     * Lazily creates the single instance. getInstance always passes null as the argument.
     */
    public static SingletonFactory<VisualAnalysisManager, Void> FACTORY = new SingletonFactory<VisualAnalysisManager, Void>() {
        @Override
        public VisualAnalysisManager create(Void v) {
            return new VisualAnalysisManager();
        }
    };
    private static final String TAG = "VisualAnalysisManager";
    /**
     * Assigned only in init, so release must not be called before init.
     */
    public ActivityLifecycleForwarder forwarder;
    public boolean enabled = false;
    /**
     * Config loaded from the helper, keyed like the keys built in reportClick. isConfigMissing
     * fills it lazily.
     */
    public Map<String, String> eventIdMap = new LinkedHashMap<>();
    /**
     * Ids recorded in configuration mode, not yet uploaded.
     */
    public Map<String, String> reportedEvents = new LinkedHashMap<>();
    public VisualAnalysisHelper helper = new VisualAnalysisHelper();
    public WeakReference<Activity> activityRef;

    public static VisualAnalysisManager getInstance() {
        return FACTORY.get(null);
    }

    /**
     * A null view or an empty tag gives "", which produces keys such as "app.MainActivity-". The
     * cast throws ClassCastException if the tag is not a String.
     */
    public static String getViewTag(View v) {
        String mTag = "";
        if (v != null) {
            mTag = (String) v.getTag(R.id.tag_first_for_visual);
            if (TextUtils.isEmpty(mTag)) {
                mTag = "";
            }
        }
        return mTag;
    }

    /**
     * Returns null when no activity has resumed yet or the last one has been collected.
     */
    public String getActivityName() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                return activity.getClass().getName();
            }
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Map<String, String> getEventIdMap() {
        return eventIdMap;
    }

    /**
     * The helper's touch target is tried first. If it returns nothing, the view under the event is
     * searched for.
     */
    public final View findTargetView(ViewGroup parent, MotionEvent event) {
        View target = null;
        if (parent == null) {
            return target;
        }
        target = helper.findTouchTarget(parent);
        if (target == null) {
            target = helper.findTouchedView(parent, event);
        }
        return target;
    }

    public final void reportClick(Activity activity, View target) {
        if (target == null) {//view没有找到
            return;
        }
        if (isConfigMissing()) {//配置文件读取不到
            return;
        }

        StringBuilder sbConfigKey = new StringBuilder();
        String targetTag = getViewTag(target);

        // Example key: activity app.MainActivity and tag "share" give "app.MainActivity-share". A
        // null activity gives "-share".
        sbConfigKey.append((activity == null ? "" : activity.getClass().getName())).append("-").
                append(targetTag);
        String eventId = eventIdMap.get(sbConfigKey.toString());

        if (!TextUtils.isEmpty(eventId)) {
            Log.e(TAG, "user click config view to report =" + String.format("上报 eventID = %s", eventId));
            // An id that can't be parsed as an int is still reported, as 0.
            int eventIdInt = 0;
            try {
                eventIdInt = Integer.parseInt(eventId);
            } catch (NumberFormatException e) {
                Log.e(TAG, e.toString());
            }
            ReportDispatcher.reportById(eventIdInt);
        }
    }

    public void configureTouchedView(MotionEvent event) {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        final View target = findTargetView(parent, event);
        // A hit on the decor view itself counts as no view found.
        if (target == null || target == parent) {//(客户端判断)view没有找到
            Log.e(TAG, "the view you config is not found !!!");
            return;
        }
        configureView(target);
    }

    public void configureDialogView(MotionEvent event, Dialog dialog) {
        if (dialog == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) dialog.getWindow().getDecorView();
        final View target = findTargetView(parent, event);
        if (target == null || target == parent) {//(客户端判断)view没有找到
            Log.e(TAG, "the view you config is not found !!!");
            return;
        }
        configureView(target);
    }

    public void configureView(final View view) {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        final ConfigDialog dialog = new ConfigDialog(activity);
        dialog.setListener(new ConfigDialog.ResultListener() {
            @Override
            public void onResult(int state) {
                // 1：保存配置，否则按普通点击处理
                if (state == 1) {
                    // The key uses the activity name at the time the dialog returns, not at the
                    // time of the touch.
                    pushConfigEvent(getActivityName(), getViewTag(view), dialog.getConfigText());
                } else {
                    // Any other dialog result replays the touch as a normal click on the view.
                    view.performClick();
                }
            }
        });
        dialog.show();
    }

    public void handleActivityTouch(MotionEvent event) {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        if (isConfigMissing()) {//配置文件读取不到
            return;
        }
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        final View target = findTargetView(parent, event);
        if (target == null || target == parent) {//(客户端判断)view没有找到
            Log.e(TAG, "the view you click is not found !!!");
            return;
        }
        handleViewClick(target);
    }

    public void handleDialogTouch(MotionEvent event, Dialog dialog) {
        if (dialog == null) {
            return;
        }

        if (isConfigMissing()) {//配置文件读取不到
            return;
        }
        ViewGroup parent = (ViewGroup) dialog.getWindow().getDecorView();
        final View target = findTargetView(parent, event);
        if (target == null || target == parent) {//(客户端判断)view没有找到
            Log.e(TAG, "the view you click is not found !!!");
            return;
        }
        handleViewClick(target);
    }

    public void handleViewClick(final View target) {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        reportClick(activity, target);
    }

    /**
     * Loads config from the helper only while eventIdMap is empty. A null or empty result keeps it
     * missing, so the next call tries again.
     */
    public final boolean isConfigMissing() {
        //判断是否有配置
        if (eventIdMap.isEmpty()) {
            addConfigEvents(helper.getAllConfig());
            //再次检查是否有配置
            if (eventIdMap.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public void pushConfigEvent(String latestActivity, String latestViewTag, String latestEventId) {
        StringBuilder sb = new StringBuilder();
        // The first argument is not used. The key is built from the current activity name, which
        // becomes "null-tag" if the activity is gone.
        sb.append(getActivityName()).append("-").append(latestViewTag);
        Log.e(TAG, "push config event to temp : sb=" + sb.toString());
        Log.e(TAG, "push config event to temp : eventID=" + latestEventId);
        if (activityRef != null) {
            Activity a = activityRef.get();
            if (a != null) {
                ToastUtil.showToast(a, "已经配置此点的ID为：" + latestEventId, Toast.LENGTH_SHORT);
            }
        }
        // Configuring the same view again overwrites its id. The LinkedHashMap keeps the position
        // of the first insertion.
        reportedEvents.put(sb.toString(), latestEventId);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the resumed activity is tracked, so the touch and configure paths act on whichever
        // activity resumed last.
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Entering configuration mode discards earlier unsent ids. Leaving it uploads them, and
     * uploads nothing when none were recorded.
     */
    public void setEnabled(boolean enable) {
        enabled = enable;
        if (enable) {//进入可视化埋点状态
            reportedEvents.clear();
        } else {//退出可视化埋点状态
            if (!reportedEvents.isEmpty()) {
                helper.uploadConfig(reportedEvents);
            }
        }
    }

    public void addConfigEvents(Map<String, String> eventResult) {
        if (eventResult == null) {
            return;
        }
        // Existing keys are overwritten by the incoming entries.
        eventIdMap.putAll(eventResult);
    }

    /**
     * 初始化函数 获取辅助分析的配置文件
     */
    public void init(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("visual analysis application is null");
        }
        Log.e(TAG, "velnelia app start , MainframeActivity onCreate");
        forwarder = new ActivityLifecycleForwarder();
        // The listener is set before register, so no lifecycle event is lost to a missing
        // listener.
        forwarder.setListener(this);
        forwarder.register(application);

        helper.fetchConfig();
    }

    public void release() {
        forwarder.setListener(null);
        forwarder.unregister();
        activityRef = null;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // In addition to the normal accessibility event, shows a debug toast with the view's
        // second visual tag.
        super.sendAccessibilityEvent(host, eventType);
        String second = (String) host.getTag(R.id.tag_second_for_visual);
        ToastUtil.showDebugToast(host.getContext(), "上报 " + second, Toast.LENGTH_SHORT);
    }
}
