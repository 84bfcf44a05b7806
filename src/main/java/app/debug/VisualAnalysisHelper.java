/*
 * Keeps a string-to-string table of visual event settings in a SharedPreferences store, syncs it
 * with a server, and names views by their place in the view tree so they can be matched to those
 * settings. fetchConfig loads the stored table into VisualAnalysisManager, then requests server
 * items; on success they are written to the store and the manager is reloaded. uploadConfig merges
 * new entries over the current table and sends all of it. The find methods walk a view tree to a
 * touched view and tag it with a path string under R.id.tag_first_for_visual.
 */
package app.debug;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.ReflectHelper;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.PrefStore;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;

public class VisualAnalysisHelper {

    /**
     * May be null if the application had no store at construction; getPrefs then looks it up again
     * on each call.
     */
    public SharedPreferences prefs;

    public VisualAnalysisHelper() {
        prefs = VelneliaApplication.getInstance().getVisualAnalysisPref();
    }

    /**
     * Primes the manager with the stored table at once, so it works from local data until the
     * reply arrives; the request carries the last stored version.
     */
    public void fetchConfig() {
        Map<String, String> cache = getAllConfig();
        VisualAnalysisManager.getInstance().addConfigEvents(cache);
        FileSystemServiceHelper.getVisualPoint(PreferenceUtil.getVisualPointLocationVersion(),new ConfigFetchCallback(this));
    }

    /**
     * Handles the fetch reply: resultCode 0 means success, anything else is logged with the
     * reply's error message.
     */
    public static class ConfigFetchCallback extends WeakResultCallback<VisualAnalysisHelper> {
        public ConfigFetchCallback(VisualAnalysisHelper object) {
            super(object);
        }

        @Override
        public void onReceiveResult(VisualAnalysisHelper object, int resultCode, PackMap data) {
            super.onReceiveResult(object, resultCode, data);
            if (resultCode == 0) {
                @SuppressWarnings("unchecked")
                List<VelneliaClient.ViewConfItem> viewConfItems = (List<VelneliaClient.ViewConfItem>) data.get("com.qq.qcloud.extra.RESULT");
                // The version is stored even when no items come back, so the next fetchConfig
                // sends it.
                String strVersion=(String) data.get("com.qq.qcloud.VISUAL_POINT_LOCAL_VERSION");
                PreferenceUtil.setVisualPointLocationVersion(strVersion);
                // A null or empty item list leaves the store and the manager as they were.
                if (CollectionUtils.isNotEmpty(viewConfItems)){
                    Log.e("VisualAnalysisHelper","viewConfItems = "+viewConfItems.size());
                    for (VelneliaClient.ViewConfItem viewConfItem : viewConfItems) {
                        // Each item is committed under its own key; an existing key is overwritten
                        // and other stored keys are kept.
                        object.saveString(viewConfItem.view_id.b(),viewConfItem.view_value.b());
                    }
                    //refresh cache
                    VisualAnalysisManager.getInstance().addConfigEvents(object.getAllConfig());
                }
            } else {
                String errMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                Log.e("VisualAnalysisHelper","get Visual config point fail , errorCode is  = "+resultCode);
                Log.e("VisualAnalysisHelper","get Visual config point fail , errorMsg is  = "+errMsg);
            }
        }
    }

    public String getString4(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * Copies every stored key into an insertion-ordered map in getAllKeys order, reading missing
     * values as an empty string. The store must be a PrefStore or the cast throws
     * ClassCastException.
     */
    public Map<String, String> getAllConfig() {
        Map<String, String> allConfig = new LinkedHashMap<String, String>();
        String[] keys = ((PrefStore) getPrefs()).getAllKeys();
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                allConfig.put(key, getString4(key, ""));
            }
        }
        return allConfig;
    }

    /**
     * Falls back to the application's store while the field is null, without keeping the result.
     */
    public SharedPreferences getPrefs() {
        if (this.prefs == null) {
            return VelneliaApplication.getInstance().getVisualAnalysisPref();
        }
        return this.prefs;
    }

    /**
     * Follows the chain of views that took the current touch, starting at layout, using
     * ViewGroup's internal touch-target records, and returns the deepest view found.
     */
    public final View findTouchTarget(ViewGroup layout) {
        View targetChildView = layout;
        View parentView = null;
        ViewGroup parentViewGroup = layout;
        // The path starts with layout's class name; each level adds a dash and the child's class
        // name.
        StringBuffer touchedViewIdxStr = new StringBuffer(getViewClassName(layout));
        while (parentViewGroup != null) {
            // Read by reflection from the current parent; null means this parent holds no touch
            // target, so the walk stops there.
            Object obj = ReflectHelper.getFieldValue(ReflectHelper.findField(ViewGroup.class, "mFirstTouchTarget"), parentViewGroup);
            if (obj == null) {
                break;
            }
            // The record's child field is the view that took the touch: a ViewGroup is descended
            // into, any other view ends the walk.
            Object child = ReflectHelper.getFieldValue(ReflectHelper.findField(obj.getClass(), "child"), obj);
            if (child instanceof ViewGroup) {
                touchedViewIdxStr.append("-").append(getViewClassName((View) child));
                parentView = parentViewGroup;
                targetChildView = (View) child;
                parentViewGroup = (ViewGroup) child;
            } else {
                touchedViewIdxStr.append("-").append(getViewClassName((View) child));
                parentView = parentViewGroup;
                targetChildView = (View) child;
                break;
            }
        }
        // Position among siblings is found only when getViewTag yields no id text, since the path
        // then needs another way to tell siblings apart; otherwise index stays 0 and is not
        // written.
        int index = 0;
        boolean emptyTag = TextUtils.isEmpty(getViewTag(targetChildView));
        if (parentView != null && emptyTag) {
            ViewGroup parent = ((ViewGroup) parentView);
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) == targetChildView) {
                    index = i;
                    break;
                }
            }
        }
        // When no touch target was found, layout itself is returned untagged. Example: FrameLayout
        // to LinearLayout to an untagged Button at child 2 gives
        // "FrameLayout-LinearLayout-Button----2".
        if (targetChildView != layout) {
        	touchedViewIdxStr.append("-").append(getViewTag(targetChildView));
        	if(emptyTag)
        		touchedViewIdxStr.append("---" + index);
            targetChildView.setTag(R.id.tag_first_for_visual, touchedViewIdxStr.toString());
        }

        return targetChildView;
    }

    /**
     * Finds the touched view by hit-testing screen coordinates instead of touch records. The path
     * starts with a dash because the buffer begins empty, e.g. "-FrameLayout-Button-" followed by
     * the button's id text.
     */
    public final View findTouchedView(ViewGroup rootLayout, MotionEvent event) {
        StringBuffer touchedViewIdxStr = new StringBuffer();
        View childView = findTouchedChild(rootLayout, event, touchedViewIdxStr);
        // A touch outside rootLayout gives null and tags nothing.
        if (childView != null) {
            touchedViewIdxStr.append("-").append(getViewTag(childView));
            childView.setTag(R.id.tag_first_for_visual, touchedViewIdxStr.toString());
        }

        return childView;
    }

    /**
     * Takes the text after the last "app:" in view.toString(); with no "app:" present split yields
     * one piece and the result is an empty string, as it is for a null view.
     */
    public final String getViewTag(View view) {
        if (view == null) {
            return "";
        }
        String[] strings = view.toString().split(
                "app:");
        String viewTag = "";
        if (strings == null || strings.length == 0) {
            return viewTag;
        }
        if (strings.length == 1) {
            return viewTag;
        }
        return strings[strings.length - 1];
    }

    /**
     * Returns an empty string for null so path building never fails on a missing view.
     */
    public final String getViewClassName(View view) {
        if (view == null) {
            return "";
        }
        return view.getClass().getSimpleName();
    }

    /**
     * Compares the event's raw screen coordinates with the view's on-screen box, using strict
     * bounds: for left 100 and width 50, x from 101 to 149 counts, 100 and 150 do not. Views that
     * are not VISIBLE never match.
     */
    public final boolean isTouchInside(View view, MotionEvent event) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int touchX = (int) event.getRawX();
        int touchY = (int) event.getRawY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewLeft = location[0];
        int viewTop = location[1];
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (touchX > viewLeft && touchX < (viewLeft + viewWidth) && touchY > viewTop && touchY < (viewTop + viewHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Sends the full merged table, not just the changes; an empty argument sends nothing.
     */
    public void uploadConfig(Map<String, String> newEventConfigMap) {
        if (newEventConfigMap.isEmpty()) {
            return;
        }
        Map<String, String> eventIdMap = VisualAnalysisManager.getInstance().getEventIdMap();
        // When the manager's map is empty it is first filled from the store, so stored keys are
        // not dropped from the upload.
        if (eventIdMap.isEmpty()) {
            String[] keys = ((PrefStore) getPrefs()).getAllKeys();
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    eventIdMap.put(key, getPrefs().getString(key,""));
                }
            }
        }
        // New entries win over existing ones with the same key.
        for (String key : newEventConfigMap.keySet()) {
            eventIdMap.put(key, newEventConfigMap.get(key));
        }
        List<VelneliaClient.ViewConfItem> viewConfItems = new LinkedList<VelneliaClient.ViewConfItem>();
        for (String config : eventIdMap.keySet()) {
            VelneliaClient.ViewConfItem viewConfItem = new VelneliaClient.ViewConfItem();
            viewConfItem.view_id.d(config);
            viewConfItem.view_value.d(eventIdMap.get(config));
            viewConfItems.add(viewConfItem);
        }

        // The reply only logs its result code; neither the store nor the manager is updated by
        // this upload.
        FileSystemServiceHelper.setVisualPointConfig(viewConfItems, new ConfigRegisterCallback(this));
    }

    public static class ConfigRegisterCallback extends WeakResultCallback<VisualAnalysisHelper> {
        public ConfigRegisterCallback(VisualAnalysisHelper object) {
            super(object);
        }

        @Override
        public void onReceiveResult(VisualAnalysisHelper object, int resultCode, PackMap data) {
            super.onReceiveResult(object, resultCode, data);
          Log.e("VisualAnalysisHelper" ,"VisualPointConfigRegister  resultCode =" + resultCode);
        }
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        // commit writes to storage before returning, on the calling thread.
        editor.commit();
    }

    /**
     * Depth-first hit test that appends a dash and the class name of each view containing the
     * touch. A view that contains the touch always returns non-null, so only views on the final
     * chain reach the buffer.
     */
    public final View findTouchedChild(View view, MotionEvent event, StringBuffer touchedViewIdxStr) {
        if (!isTouchInside(view, event)) {
            return null;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        touchedViewIdxStr.append("-").append(getViewClassName(view));
        if (view instanceof ViewGroup) {
            ViewGroup parent = ((ViewGroup) view);
            // Children are tried last to first, so among overlapping siblings the one drawn on top
            // in default order wins.
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                View childView = findTouchedChild(parent.getChildAt(i), event, touchedViewIdxStr);
                if (childView != null) {
                    return childView;
                }
            }
        }

        // A view group none of whose children contain the touch is itself the result.
        return view;

    }
}
