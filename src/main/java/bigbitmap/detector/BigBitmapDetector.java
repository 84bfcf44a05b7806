/*
 * Finds oversized bitmaps on a single view and reports each one once. detectView passes the view's
 * background drawable, and the drawable of an ImageView, to every registered rule. Each record a
 * rule returns goes through addBigBitmap. There the RuleChecker makes the final size decision
 * against the view's width and height. The history list filters out repeat reports, and the
 * caller's list collects the new findings.
 */
package bigbitmap.detector;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.tencent.rmonitor.common.logger.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import model.BigBitmapInfo;
import model3.Record;
import checks.RuleChecker;
import rules.BigBitmapRule;

public class BigBitmapDetector {
    /**
     * Rules are keyed by their getKey value and run in HashMap order, so no order between rules
     * can be relied on.
     */
    public final Map<String, BigBitmapRule> rules = new HashMap<>();
    /**
     * Holds recent findings with the newest first and keeps at most 500 of them. It lets a bitmap
     * already reported on an earlier scan be skipped.
     */
    public LinkedList<BigBitmapInfo> history = new LinkedList<>();
    public final RuleChecker checker;

    public BigBitmapDetector(RuleChecker checker) {
        this.checker = checker;
    }

    /**
     * The first rule registered under a key wins; a later rule with the same key is silently
     * ignored rather than replacing it.
     */
    public void addRule(BigBitmapRule rule) {
        if (!rules.containsKey(rule.getKey())) {
            rules.put(rule.getKey(), rule);
        }
    }

    /**
     * A null record means the rule found nothing, and the method returns at once. Otherwise the
     * checker gets the record's code and index plus the view's current size. Only when it accepts
     * is a BigBitmapInfo built, stamped with the current time.
     */
    public final void addBigBitmap(List<BigBitmapInfo> list, String str, String viewHierarchy,
                              View v, Record record) {
        if (record == null) {
            return;
        }

        /*
         * 此处进行具体的大图判定逻辑
         */
        if (!checker.check(record.code, record.index, v.getWidth(), v.getHeight())) {
            return;
        }

        BigBitmapInfo bigBitmap = new BigBitmapInfo(
                str,
                describeView(v),
                viewHierarchy,
                v.getWidth(),
                v.getHeight(),
                record.code, record.index, record.type, record.timeMillis,
                record.text,
                System.currentTimeMillis());
        // Duplicates are found by a linear scan using BigBitmapInfo.equals. So a finding matching
        // any of the up to 500 remembered entries is dropped before reaching the list.
        if (!history.isEmpty()) {
            for (BigBitmapInfo info : history) {
                if (info.equals(bigBitmap)) {
                    Logger.f.i("RMonitor_BigBitmap_Detector", "has reported, history's size = " + history.size());
                    return;
                }
            }
        }
        list.add(bigBitmap);

        // New findings go to the front so that trimming from the back discards the oldest. For
        // example, the 501st entry pushes out the earliest one.
        history.addFirst(bigBitmap);

        while (history.size() > 500) {
            history.removeLast();
        }

    }

    /**
     * 检测单个 View 的背景图和前景图
     */
    public void detectView(List<BigBitmapInfo> list, String str, String viewHierarchy, View v) {
        // Views that are not ImageView pass a null foreground, so each rule's checkForeground must
        // handle null. Each rule yields up to two findings per view, one for each drawable.
        Drawable backgroundDrawable = v.getBackground();
        Drawable foreground = null;
        if (v instanceof ImageView) {
            foreground = ((ImageView) v).getDrawable();
        }

        for (BigBitmapRule rule : this.rules.values()) {
            Record bgRecord = rule.checkBackground(backgroundDrawable);
            addBigBitmap(list, str, viewHierarchy, v, bgRecord);

            Record fgRecord =  rule.checkForeground(foreground);
            addBigBitmap(list, str, viewHierarchy, v, fgRecord);
        }

    }

    /**
     * Builds the description from the d_2.a text of the view, followed by its resource name when
     * it has an id, and ends it with a closing parenthesis. If the resource lookup throws, the
     * error is logged and the name stays empty.
     */
    public final String describeView(View view) {
        String desc = com.tencent.rmonitor.common.util.d_2.a(view, null);
        String resourceName = "";
        try {
            if (view.getId() != View.NO_ID) {
                resourceName = view.getResources().getResourceName(view.getId());
            }
        } catch (Throwable throwable) {
            Logger.f.c("RMonitor_BigBitmap_Detector", throwable);
        }
        return desc + "" + resourceName + ")";
    }
}
