/*
 * Tracks the app's open activities as a stack of weak references and can finish them in bulk.
 * Activities are added with push, which skips duplicates, and taken out with remove; both match by
 * object identity through findReference and log the whole stack afterwards. The finish methods pop
 * every entry, so the stack is always empty when they return. Because only weak references are
 * held, an entry can outlive its activity and is then skipped when the stack is logged or
 * finished.
 */
package app.res;

import android.app.Activity;

import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.EmptyStackException;
import java.util.Stack;

public class ActivityStack {

    /**
     * Weak references let a destroyed activity be garbage-collected even while it is listed; such
     * cleared entries stay in the stack until they are popped, removed or cleared.
     */
    public Stack<WeakReference<Activity>> stack = new Stack<>();

    public ActivityStack() {

    }

    /**
     * Pops until empty, so nothing stays tracked afterwards; activities that are already finishing
     * or already collected are dropped without a finish call.
     */
    public void finishAll() {
        while (!stack.isEmpty()) {
            WeakReference<Activity> reference = stack.pop();
            if (reference == null) {
                continue;
            }
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                LogUtils.logDebug("ActivityStack", "finish activiy:" + activity.getClass().getSimpleName() + "(" + activity.hashCode() + ")");
            }
        }
    }

    /**
     * The excepted activity is popped like every other entry, so when this returns the stack is
     * empty and it is no longer tracked until it is pushed again.
     */
    public void finishAllExcept(Activity except) {
        while (!stack.isEmpty()) {
            WeakReference<Activity> reference = stack.pop();
            if (reference == null) {
                continue;
            }
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing() && activity != except) {
                activity.finish();
                LogUtils.logDebug("ActivityStack", "finish activiy:" + activity.getClass().getSimpleName() + "(" + activity.hashCode()
                        + ")");
            }
        }
    }


    /**
     * Works on a toArray snapshot, ordered from the bottom of the stack to the top, and skips
     * entries whose activity has been collected.
     */
    public final void logStack() {
        Object[] activities = stack.toArray();
        StringBuilder buider = new StringBuilder();
        int size = activities.length;
        for (int i = 0; i < size; i++) {
            Object item = activities[i];
            if (item == null || !(item instanceof WeakReference<?>)) {
                continue;
            }
            WeakReference<Activity> ref = (WeakReference<Activity>) item;
            Activity activity = ref.get();
            if (activity == null) {
                continue;
            }
            buider.append(activity.getClass().getSimpleName());
            buider.append("(").append(activity.hashCode()).append(")");
            if (i < size - 1) {
                buider.append("->");
            }
        }
        LogUtils.logDebug("ActivityStack", "Activity in stack:" + (buider.length() > 0 ? buider.toString() : "No activity."));
    }

    /**
     * Compares by identity and returns the first match counting from the bottom, or null if there
     * is none; a null argument matches the first cleared reference.
     */
    public final WeakReference<?> findReference(Activity activity) {
        Object[] activities = stack.toArray();
        for (Object item : activities) {
            if (item == null || !(item instanceof WeakReference<?>)) {
                continue;
            }
            WeakReference<Activity> ref = (WeakReference<Activity>) item;
            if (ref.get() == activity) {
                return ref;
            }
        }
        return null;
    }

    /** Forgets every tracked activity without finishing any. */
    public void reset() {
        stack.clear();
    }

    /** Same as peek: the topmost activity, or null. */
    public WeakReference<Activity> getTopActivityRef() {
        return peek();
    }

    /**
     * Turns the empty-stack exception into null; a non-null result can still hold a collected
     * activity.
     */
    public WeakReference<Activity> peek() {
        try {
            return stack.peek();
        } catch (EmptyStackException e) {
            return null;
        }
    }

    /**
     * Adds the activity only if it is not already listed, so through this method each activity
     * appears at most once; the stack is logged either way.
     */
    public void push(Activity activity) {
        WeakReference<?> ref = findReference(activity);
        if (ref == null) {
            stack.push(new WeakReference<Activity>(activity));
            LogUtils.logInfo("ActivityStack", "push :" + activity.getClass().getSimpleName() + "(" + activity.hashCode() + ")");
        }
        logStack();
    }

    /**
     * Logs the removal and the stack even when the activity was not listed.
     */
    public void remove(Activity activity) {
        WeakReference<?> ref = findReference(activity);
        if (ref != null) {
            stack.remove(ref);
        }
        LogUtils.logInfo("ActivityStack", "remove :" + activity.getClass().getSimpleName() + "(" + activity.hashCode() + ")");
        logStack();
    }

    /**
     * Writing the stack to the debug log is a side effect of every toString call.
     */
    @Override
    public String toString() {
        logStack();
        return super.toString();
    }
}
